/*
 * Shows one quiz question from a JSON string passed in the arguments and scores the learner's
 * answer. onCreateView parses the JSON, renders number and body as HTML, and reads this page's
 * position and the total count. init then picks a widget set by QuezType: "0" shows four radio
 * letters, "2" shows two yes/no radios, and "1" shows up to ten checkboxes. Clicks and check
 * changes store the pending answer in fields. Submit validates it, compares it with QuezAnswer to
 * set score to QuezScore or 0, and reports score and position to the host through ChoiceOnclick.
 */
package com.mirotia.classroom.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and check-change listener, and the view binder invokes these
 * handlers.
 */
public class ChoiceQuestionsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.imb_back)
    PercentTextView imb_back;
    @Bind(R.id.imb_submit)
    PercentTextView btnSubmit;
    @Bind(R.id.image_questions)
    PercentTextView image_questions;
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
     * Parsed question that every later method reads QuezType, QuezAnswer and QuezScore from. It
     * must be set in onCreateView before init or any click runs.
     */
    private JSONObject jsonObject;

    private String jsonString;

    /**
     * Zero-based index of this question in the set and the number of questions, both from
     * arguments. init uses them to decide the back button and the submit label.
     */
    private int position = 0;
    private int size = 0;
    /**
     * Pending answers: a letter for single choice, one of two characters for judgment, and the
     * checked letters for multiple choice. Checked letters stay in check order until
     * multipleSubmit sorts them, and an empty value or list means nothing is chosen yet.
     */
    private String singleAnswer = "";
    private String judgeAnswer = "";
    private List<String> charList = new ArrayList<>();

    private ChoiceOnclick choiceOnclick;
    /**
     * Result of the latest submit for this question: 0 before any submit and after a wrong answer.
     */
    private int score = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_questions, container, false);
        ButterKnife.bind(this, view);
        // The arguments must carry "str", "position" and "size", which the host sets before
        // attaching.
        jsonString = getArguments().getString("str");
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // More_Choice_Count is static, so the option count written here is shared by all instances
        // and is the value init uses. A judgment question leaves whatever an earlier fragment set,
        // or the initial 10.
        if (!jsonObject.optString("QuezType").equals("2")) {
            More_Choice_Count = jsonObject.optJSONArray("QuezOptions").length();

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each CRLF in the body becomes two HTML line breaks followed by indentation spaces,
            // so paragraphs display separated and indented. The mode-taking fromHtml exists from
            // API 24 and legacy mode keeps the older rendering; earlier versions use the
            // single-argument form.
            image_questions.setText(Html.fromHtml(jsonObject.optString("QuezNo") + "、" + jsonObject.optString("QuezBody").replaceAll("\r\n", "<br /><br /> 　　"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            image_questions.setText(Html.fromHtml(jsonObject.optString("QuezNo") + "、" + jsonObject.optString("QuezBody").replaceAll("\r\n", "<br /><br /> 　　")));
        }
        position = getArguments().getInt("position", 0);
        // A missing size defaults to 1, so at position 0 the page counts as both first and last.
        size = getArguments().getInt("size", 1);
        init();
        return view;
    }

    //选项字母
    private String getOptions() {
        // Builds an HTML string with each option preceded by a line break, so options X and Y give
        // "<br/>X<br/>Y". QuezOptions must be present.
        JSONArray jsonArray = jsonObject.optJSONArray("QuezOptions");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            sb.append("<br/>" + jsonArray.optString(i));
        }
        return sb.toString();
    }

    //多选题数量限定
    public static int More_Choice_Count = 10;

    /**
     * Only makes the first count checkboxes visible and never hides any, so boxes past count keep
     * the layout's visibility. For count 4, boxes A to D are shown.
     */
    private void showChoiceCount(int count) {
        // The order matters: index i matches the letter added in onCheckedChanged, A at 0 through
        // J at 9.
        CheckBox checkBox[] = new CheckBox[]{CheckBox_A, CheckBox_B, CheckBox_C, CheckBox_D, CheckBox_E, CheckBox_F, CheckBox_G, CheckBox_H, CheckBox_I, CheckBox_J};
        for (int i = 0; i < count; i++) {
            checkBox[i].setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // Example with size 5: position 0 hides back, position 2 shows it, and position 4 shows it
        // and relabels submit for the last page. With size 1 the relabel is never reached, because
        // position 0 falls into the else branch.
        if (position > 0) {
            imb_back.setVisibility(View.VISIBLE);
            if (position == size - 1) {
                btnSubmit.setText("确 定");
            }
        } else {
            imb_back.setVisibility(View.GONE);
        }

        // A QuezType other than "0", "1" or "2" changes no visibility here, leaving the layout's
        // defaults.
        if (jsonObject.optString("QuezType").equals("1")) {
            ll_choice_more.setVisibility(View.VISIBLE);
            rg_choice.setVisibility(View.GONE);
            showChoiceCount(More_Choice_Count);
        } else if (jsonObject.optString("QuezType").equals("2")) {
            ll_choice_more.setVisibility(View.GONE);
            rg_choice.setVisibility(View.VISIBLE);

            // Judgment questions reuse the radio group, hiding the lettered buttons so only the
            // yes and no choices show.
            RadioButton_A.setVisibility(View.GONE);
            RadioButton_B.setVisibility(View.GONE);
            RadioButton_C.setVisibility(View.GONE);
            RadioButton_D.setVisibility(View.GONE);
            RadioButton_Yes.setVisibility(View.VISIBLE);
            RadioButton_No.setVisibility(View.VISIBLE);

        } else if (jsonObject.optString("QuezType").equals("0")) {
            ll_choice_more.setVisibility(View.GONE);
            rg_choice.setVisibility(View.VISIBLE);

            RadioButton_A.setVisibility(View.VISIBLE);
            RadioButton_B.setVisibility(View.VISIBLE);
            RadioButton_C.setVisibility(View.VISIBLE);
            RadioButton_D.setVisibility(View.VISIBLE);
            RadioButton_Yes.setVisibility(View.GONE);
            RadioButton_No.setVisibility(View.GONE);
        }

    }

    /**
     * The choice buttons only record the selection; nothing is scored until submit.
     */
    @OnClick({R.id.imb_back, R.id.imb_submit, R.id.imb_a, R.id.imb_b, R.id.imb_c, R.id.imb_d, R.id.imb_yes, R.id.imb_no})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_a:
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
            case R.id.imb_submit:
                // Each branch refuses to submit with no choice: it shows a prompt and returns
                // before onNext, so the host only hears about answered questions. Any type other
                // than "0" or "2" is treated as multiple choice.
                if (jsonObject.optString("QuezType").equals("0")) {
                    if (singleAnswer.isEmpty()) {
                        showToast("请选择答案");
                        return;
                    } else {
                        singleSubmit();
                    }
                } else if (jsonObject.optString("QuezType").equals("2")) {
                    if (judgeAnswer.isEmpty()) {
                        showToast("请选择答案");
                        return;
                    } else {
                        judgeSubmit();
                    }
                } else {
                    if (charList.size() == 0) {
                        showToast("请选择答案");
                        return;
                    } else {
                        multipleSubmit();
                    }
                }

                // Without a listener, submit still computes score but reports nothing.
                if (choiceOnclick != null) {
                    choiceOnclick.onNext(score, position);
                }
                break;
            // Going back does not score; it reports whatever score already holds.
            case R.id.imb_back:
                if (choiceOnclick != null) {
                    choiceOnclick.onBack(score, position);
                }
                break;
        }
    }

    //判断题
    private void judgeSubmit() {
        // The comparison is exact with no case folding, so QuezAnswer must hold the same character
        // onClick stores.
        if (judgeAnswer.equals(jsonObject.optString("QuezAnswer"))) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
    }

    //单选题
    private void singleSubmit() {
        // Only the expected answer is upper-cased, so "b" in the data matches a tap on B.
        if (singleAnswer.equals(jsonObject.optString("QuezAnswer").toUpperCase())) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
    }

    //多选题
    private void multipleSubmit() {
        // Sorting makes the result independent of check order. Checking C then A gives [C, A],
        // sorted to [A, C], and toString yields "[A, C]". The substring drops the brackets to "A,
        // C", so QuezAnswer must list letters in order separated by comma and space, such as "a,
        // c" before upper-casing.
        Collections.sort(charList);
        String multipleAnswer = charList.toString();
        multipleAnswer = multipleAnswer.substring(1, multipleAnswer.length() - 1);
        if (multipleAnswer.equals(jsonObject.optString("QuezAnswer").toUpperCase())) {
            score = jsonObject.optInt("QuezScore");
        } else {
            score = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each box adds its letter when checked and removes one occurrence when unchecked. A change
     * fires only when the state actually flips, so the list holds each checked letter once. The
     * code reads the bound checkbox, whose state equals isChecked.
     */
    @OnCheckedChanged({R.id.cbox_a, R.id.cbox_b, R.id.cbox_c, R.id.cbox_d, R.id.cbox_e, R.id.cbox_f, R.id.cbox_g, R.id.cbox_h, R.id.cbox_i, R.id.cbox_j})
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
     * The host registers here to receive onNext and onBack; until then clicks are handled but not
     * reported.
     */
    public void setChoiceOnclick(ChoiceOnclick choiceOnclick) {
        this.choiceOnclick = choiceOnclick;
    }

    /**
     * Both callbacks carry this question's score and its position, so the host can keep results
     * per index and move forward or back.
     */
    public interface ChoiceOnclick {
        void onNext(int score, int position);

        void onBack(int score, int position);

    }
}
