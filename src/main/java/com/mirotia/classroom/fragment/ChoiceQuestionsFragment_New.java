/*
 * Shows one quiz question from a JSON string passed in the arguments, lets the user answer it, and
 * scores the answer against the key in the same JSON. QuezType selects the input: "0" shows radio
 * buttons A to D, "1" a column of checkboxes, "2" a yes/no pair and "3" a fill-in-the-blank view,
 * and init hides the other inputs. Taps and toggles only record the choice in singleAnswer,
 * judgeAnswer or charList. The submit view then runs the matching scorer, which sets score, and
 * passes score, position and the answer text to the registered ChoiceOnclick.
 */
package com.mirotia.classroom.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mirotia.classroom.R;
import com.mirotia.classroom.activity.FillBlankActivity;
import com.mirotia.classroom.utils.AnswerRange;
import com.mirotia.classroom.view.FillBlankView;
import com.mirotia.classroom.view.PercentTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题详细页
 */
public class ChoiceQuestionsFragment_New extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.fbv_content)
    FillBlankView fbvContent;
    @Bind(R.id.image_questions)
    TextView image_questions;
    @Bind(R.id.imb_a)
    RadioButton RadioButton_A;
    @Bind(R.id.imb_b)
    RadioButton RadioButton_B;
    @Bind(R.id.imb_c)
    RadioButton RadioButton_C;
    @Bind(R.id.imb_d)
    RadioButton RadioButton_D;
    @Bind(R.id.imb_yes)
    RadioButton RadioButton_Yes;
    @Bind(R.id.imb_no)
    RadioButton RadioButton_No;
    @Bind(R.id.imb_back)
    PercentTextView imb_back;
    @Bind(R.id.imb_submit)
    PercentTextView btnSubmit;
    @Bind(R.id.ll_choice_more)
    LinearLayout ll_choice_more;
    @Bind(R.id.rg_choice)
    RadioGroup rg_choice;
    @Bind(R.id.cbox_a)
    CheckBox CheckBox_A;
    @Bind(R.id.cbox_b)
    CheckBox CheckBox_B;
    @Bind(R.id.cbox_c)
    CheckBox CheckBox_C;
    @Bind(R.id.cbox_d)
    CheckBox CheckBox_D;
    @Bind(R.id.cbox_e)
    CheckBox CheckBox_E;
    @Bind(R.id.cbox_f)
    CheckBox CheckBox_F;
    @Bind(R.id.cbox_g)
    CheckBox CheckBox_G;
    @Bind(R.id.cbox_h)
    CheckBox CheckBox_H;
    @Bind(R.id.cbox_i)
    CheckBox CheckBox_I;
    @Bind(R.id.cbox_j)
    CheckBox CheckBox_J;
    /**
     * Static, so one value is shared by every instance. onCreateView sets it from the option count
     * before init passes it to showChoiceCount, and a yes/no question leaves the previous value in
     * place.
     */
    public static int More_Choice_Count = 10;
    /**
     * position is this question's index in the set and size is the number of questions; both come
     * from the arguments, defaulting to 0 and 1, and init compares them to detect the last
     * question.
     */
    private int position = 0;
    private int size = 0;
    /**
     * An empty string means nothing has been chosen yet; submit checks isEmpty on these before
     * scoring.
     */
    private String singleAnswer = "";
    private String judgeAnswer = "";
    /**
     * Letters of the ticked checkboxes in the order they were ticked; multipleSubmit sorts the
     * list before building the answer.
     */
    private List<String> charList = new ArrayList<>();
    /**
     * Points from the latest submit, or 0 before any submit; onBack and onNext both report it.
     */
    private int score = 0;

    /**
     * 答题回调接口
     */
    public interface ChoiceOnclick {
        /**
         * Receives the points just scored, this question's position and the answer text built by
         * the scorer, e.g. "AC" for a multiple choice or "cat$dog" for two blanks.
         */
        void onNext(int score, int position, String ans);

        void onBack(int score, int position);
    }

    private ChoiceOnclick choiceOnclick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are bound right after inflation, because the blank marking and text setting below
        // and init all write to them.
        View view = inflater.inflate(R.layout.fragment_choice_questions_new, container, false);
        ButterKnife.bind(this, view);
        str = getArguments().getString("str");
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For every type except "2" the option count comes from QuezOptions; an array of 6
        // entries, for example, makes showChoiceCount reveal checkboxes A to F.
        if (!jsonObject.optString("QuezType").equals("2")) {
            More_Choice_Count = jsonObject.optJSONArray("QuezOptions").length();
        }

        //填空题：标出每个空位
        if (jsonObject.optString("QuezType").equals("3")) {
            List<AnswerRange> rangeList = new ArrayList<>();
            // Marks every "__" pair in the numbered question text as a blank. For "1、a__b__" the
            // first search finds 3, giving the range 3 to 5; the loop then finds 6, giving 6 to 8,
            // and the next search returns -1 and ends the loop. Each search restarts one character
            // after the last match.
            String strq = jsonObject.optString("QuezNo")+"、" + jsonObject.optString("QuezBody");
            String key = "__";
            int index = strq.indexOf(key);
            rangeList.add(new AnswerRange(index, index + 2));
            while (index != -1) {
                System.out.print(index + "\t");
                index = strq.indexOf(key, index + 1);
                if (index != -1)
                    rangeList.add(new AnswerRange(index, index + 2));
            }

            fbvContent.setData(strq, rangeList);
        }
        // The fromHtml overload with a mode flag exists only from Android N, so older versions use
        // the one-argument form. Only QuezBody has its CRLF pairs replaced with two line breaks
        // and extra spacing, because replaceAll applies to that call and not to the joined string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            image_questions.setText(Html.fromHtml(jsonObject.optString("QuezNo") + "、" + jsonObject.optString("QuezBody")
                    .replaceAll("\r\n", "<br /><br /> 　　"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            image_questions.setText(Html.fromHtml(jsonObject.optString("QuezNo") + "、" + jsonObject.optString("QuezBody")
                    .replaceAll("\r\n", "<br /><br /> 　　")));
        }

        // Read before init, which uses both to set up the back and submit views.
        position = getArguments().getInt("position", 0);
        size = getArguments().getInt("size", 1);
        init();
        return view;
    }

    private JSONObject jsonObject;

    private String str;

    /**
     * Puts "<br/>" before each option string and joins them, e.g. ["A. x", "B. y"] gives "<br/>A.
     * x<br/>B. y"; an empty array gives "".
     */
    private String getOptions() {
        JSONArray jsonArray = jsonObject.optJSONArray("QuezOptions");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            sb.append("<br/>" + jsonArray.optString(i));
        }
        return sb.toString();
    }

    /**
     * 显示选项个数
     *
     * @param count 个数
     */
    private void showChoiceCount(int count) {
        // Only makes the first count boxes visible and never hides any, so boxes past count keep
        // the visibility set in the layout; a count above 10 runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        CheckBox[] choice = new CheckBox[]{CheckBox_A, CheckBox_B, CheckBox_C, CheckBox_D, CheckBox_E, CheckBox_F, CheckBox_G,
                CheckBox_H, CheckBox_I, CheckBox_J};
        for (int i = 0; i < count; i++) {
            choice[i].setVisibility(View.VISIBLE);
        }
    }


    private void init() {
        if (position > 0) {
            imb_back.setVisibility(View.GONE);
            // On the last question, e.g. position 4 with size 5, the submit view gets a different
            // label; both branches keep the back view hidden.
            if (position == size - 1)
                btnSubmit.setText(getString(R.string.graffiti_enter));
        } else {
            imb_back.setVisibility(View.GONE);
        }

        // Each known type shows exactly one input area and hides the others; for a type outside
        // "0" to "3" no branch runs and the layout's own visibility stays.
        if (jsonObject.optString("QuezType").equals("1")) {
            fbvContent.setVisibility(View.GONE);
            image_questions.setVisibility(View.VISIBLE);
            ll_choice_more.setVisibility(View.VISIBLE);
            rg_choice.setVisibility(View.GONE);
            showChoiceCount(More_Choice_Count);
        } else if (jsonObject.optString("QuezType").equals("2")) {
            fbvContent.setVisibility(View.GONE);
            image_questions.setVisibility(View.VISIBLE);
            ll_choice_more.setVisibility(View.GONE);
            rg_choice.setVisibility(View.VISIBLE);
            RadioButton_A.setVisibility(View.GONE);
            RadioButton_B.setVisibility(View.GONE);
            RadioButton_C.setVisibility(View.GONE);
            RadioButton_D.setVisibility(View.GONE);
            RadioButton_Yes.setVisibility(View.VISIBLE);
            RadioButton_No.setVisibility(View.VISIBLE);
        } else if (jsonObject.optString("QuezType").equals("0")) {
            fbvContent.setVisibility(View.GONE);
            image_questions.setVisibility(View.VISIBLE);
            ll_choice_more.setVisibility(View.GONE);
            rg_choice.setVisibility(View.VISIBLE);
            RadioButton_A.setVisibility(View.VISIBLE);
            RadioButton_B.setVisibility(View.VISIBLE);
            RadioButton_C.setVisibility(View.VISIBLE);
            RadioButton_D.setVisibility(View.VISIBLE);
            RadioButton_Yes.setVisibility(View.GONE);
            RadioButton_No.setVisibility(View.GONE);
        } else if (jsonObject.optString("QuezType").equals("3")) {
            fbvContent.setVisibility(View.VISIBLE);
            image_questions.setVisibility(View.GONE);
            ll_choice_more.setVisibility(View.GONE);
            rg_choice.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.imb_a, R.id.imb_b, R.id.imb_c, R.id.imb_d, R.id.imb_yes, R.id.imb_no, R.id.imb_submit, R.id.imb_back})
    public void onClick(View v) {
        // Stays "" for answer taps and for back; only a submit branch fills it.
        String answers = "";
        switch (v.getId()) {
            case R.id.imb_a:
                //单选框
                singleAnswer = "A";
                break;
            case R.id.imb_b:
                singleAnswer = "B";
                break;
            case R.id.imb_c:
                singleAnswer = "C";
                break;
            case R.id.imb_d:
                singleAnswer = "D";
                break;
            case R.id.imb_yes:
                judgeAnswer = "对";
                break;
            case R.id.imb_no:
                judgeAnswer = "错";
                break;
            case R.id.imb_back:
                if (choiceOnclick != null) {
                    choiceOnclick.onBack(score, position);
                }
                break;
            case R.id.imb_submit:
                //判断属于单选 多选 判断 填空 哪种
                if (jsonObject.optString("QuezType").equals("0")) {
                    // A break inside this if leaves the whole switch, so with no answer chosen the
                    // user sees a prompt and onNext is not called.
                    if (singleAnswer.isEmpty()) {
                        //没有选择答案
                        showToast_New(R.string.xuanzedaan);
                        break;
                    } else {
                        singleSubmit();
                        answers = singleAnswer;
                    }
                } else if (jsonObject.optString("QuezType").equals("2")) {
                    if (judgeAnswer.isEmpty()) {
                        //没有选择答案
                        showToast_New(R.string.xuanzedaan);
                        break;
                    } else {
                        judgeSubmit();
                        answers = judgeAnswer;
                    }
                } else if (jsonObject.optString("QuezType").equals("1")) {
                    if (charList.size() == 0) {
                        //没有选择答案
                        showToast_New(R.string.xuanzedaan);
                        break;
                    } else
                        answers = multipleSubmit();
                } else if (jsonObject.optString("QuezType").equals("3")) {

                    Log.e("180228", FillBlankActivity.listToString(fbvContent.getAnswerList()));
                    answers = fillBlankSubmit();
                }
                // A type outside "0" to "3" reaches this call with answers "" and the score left
                // from before.
                if (choiceOnclick != null)
                    choiceOnclick.onNext(score, position, answers);
                break;
        }

    }

    private void judgeSubmit() {
        // Compared exactly to QuezAnswer, with no case folding or trimming; a match earns the full
        // QuezScore and anything else sets 0.
        if (judgeAnswer.equals(jsonObject.optString("QuezAnswer"))) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
    }


    private void singleSubmit() {
        // The key is upper-cased first, so a key of "b" matches the tapped letter "B".
        if (singleAnswer.equals(jsonObject.optString("QuezAnswer").toUpperCase())) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
    }

    /**
     * 多选题提交
     */
    private String multipleSubmit() {
        // Ticking C then A gives charList [C, A], which sorts to [A, C]; toString gives "[A, C]",
        // removing ", " gives "[AC]", and cutting the brackets gives "AC". The key is upper-cased
        // but not sorted, so it matches only when its letters are already in ascending order.
        Collections.sort(charList);
        String multipleAnswer = charList.toString().replace(", ", "");
        multipleAnswer = multipleAnswer.substring(1, multipleAnswer.length() - 1);
        Log.e("180330", "multipleAnswer=" + multipleAnswer + ",QuezAnswer=" + jsonObject.optString("QuezAnswer").toUpperCase());
        if (multipleAnswer.equals(jsonObject.optString("QuezAnswer").toUpperCase())) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
        return multipleAnswer;
    }

    /**
     * 填空题提交
     */
    private String fillBlankSubmit() {
        String answer = "";
        // The key separates blanks with "#", and the loop reads the answer list at the same index
        // as each key blank. Each blank that matches, ignoring case and outer spaces, adds the
        // whole QuezScore. For the key "cat#dog" and the answers ["Cat ", "bird"], the score is
        // one QuezScore and the answer text is "Cat$bird".
        String QuezAnswer = jsonObject.optString("QuezAnswer");
        // A new submit counts afresh, not on top of an earlier one.
        score = 0;
        for (int i = 0; i < QuezAnswer.split("#").length; i++) {
            if (fbvContent.getAnswerList().get(i).trim().equalsIgnoreCase(QuezAnswer.split("#")[i].trim())) {
                score += jsonObject.optInt("QuezScore");
            }
            if (i == 0)
                answer = fbvContent.getAnswerList().get(i).trim();
            else
                answer += "$" + fbvContent.getAnswerList().get(i).trim();
        }
        return answer;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnCheckedChanged({R.id.cbox_a, R.id.cbox_b, R.id.cbox_c, R.id.cbox_d, R.id.cbox_e
            , R.id.cbox_f, R.id.cbox_g, R.id.cbox_h, R.id.cbox_i, R.id.cbox_j})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box adds its letter when ticked and removes one copy when unticked; the listener
        // fires only when the state changes, so each letter appears at most once while its box is
        // ticked.
        switch (buttonView.getId()) {
            case R.id.cbox_a:
                if (CheckBox_A.isChecked()) {
                    charList.add("A");
                } else {
                    charList.remove("A");
                }
                break;
            case R.id.cbox_b:
                if (CheckBox_B.isChecked()) {
                    charList.add("B");
                } else {
                    charList.remove("B");
                }
                break;
            case R.id.cbox_c:
                if (CheckBox_C.isChecked()) {
                    charList.add("C");
                } else {
                    charList.remove("C");
                }
                break;
            case R.id.cbox_d:
                if (CheckBox_D.isChecked()) {
                    charList.add("D");
                } else {
                    charList.remove("D");
                }
                break;
            case R.id.cbox_e:
                if (CheckBox_E.isChecked()) {
                    charList.add("E");
                } else {
                    charList.remove("E");
                }
                break;
            case R.id.cbox_f:
                if (CheckBox_F.isChecked()) {
                    charList.add("F");
                } else {
                    charList.remove("F");
                }
                break;
            case R.id.cbox_g:
                if (CheckBox_G.isChecked()) {
                    charList.add("G");
                } else {
                    charList.remove("G");
                }
                break;
            case R.id.cbox_h:
                if (CheckBox_H.isChecked()) {
                    charList.add("H");
                } else {
                    charList.remove("H");
                }
                break;
            case R.id.cbox_i:
                if (CheckBox_I.isChecked()) {
                    charList.add("I");
                } else {
                    charList.remove("I");
                }
                break;
            case R.id.cbox_j:
                if (CheckBox_J.isChecked()) {
                    charList.add("J");
                } else {
                    charList.remove("J");
                }
                break;
        }
    }

    /**
     * Until this is set, back and submit call nothing outside the fragment, since both calls check
     * for null.
     */
    public void setChoiceOnclick(ChoiceOnclick choiceOnclick) {
        this.choiceOnclick = choiceOnclick;
    }
}
