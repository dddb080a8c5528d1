/*
 * Shows a set of numbered answer rows below a question picture and sends the student's answers to
 * the server, either from the submit button or when a countdown runs out. onCreate reads the
 * question type, row count, option count, time limit and picture bytes from the launching intent
 * into static fields, then builds one row per question. init shows the picture and starts the
 * countdown. submitAnswers reads every row through getAnswer, joins the answers with "#", packs
 * them with the student number and the timer value into a ChoiceMorePacket, sends it through
 * SocketUtil and closes the screen.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.ChoiceMorePacket;
import com.mirotia.classroom.utils.Anticlockwise;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChoiceMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These static fields are shared by every instance, and each onCreate overwrites them from its
     * intent, so they hold the settings of the most recently created screen.
     */
    public static String Question_Type = "2";// 题目类型
    public static int Question_Count = 15;    // 题目数量
    public static int More_Choice_Count = 5; // 选项个数
    /**
     * A value of 0 turns the countdown off through time_IsShow; any other value is multiplied by
     * 60 in init.
     */
    public static int Answer_time = 2;    // 答题时间
    public static boolean time_IsShow = true;    // 是否显示时间
    @Bind(R.id.image_questions) TouchImageView image_questions;

    private LinearLayout answerRowsView;
    /**
     * Raw picture bytes from the intent, decoded into a Bitmap in init.
     */
    byte[] backBp;
    Anticlockwise mTimer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_more);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);

        // Missing extras fall back to 10 rows, 5 options and 2 for the time, but Qtype has no
        // default and may be null, which matches no row type.
        Question_Type = getIntent().getStringExtra("Qtype");
        Question_Count = getIntent().getIntExtra("QCount", 10);
        More_Choice_Count = getIntent().getIntExtra("Count", 5);
        Answer_time = getIntent().getIntExtra("Time", 2);
        if (Answer_time == 0) {
            time_IsShow = false;
        } else {
            time_IsShow = true;
        }
        backBp = getIntent().getByteArrayExtra("backBp");
        Log.e("1122", "一图多题界面Qtype=" + Question_Type + "，题目QCount=" + Question_Count + "，选项个数Count=" + More_Choice_Count);
        answerRowsView = (LinearLayout) findViewById(R.id.ll_addView);
        findViewById(R.id.btn_getData).setOnClickListener(this);
        mTimer = (Anticlockwise) findViewById(R.id.gsc_time);

        // Runs after answerRowsView is found and numbers the rows from 1; a count of 0 or less
        // adds no rows, and getAnswer then returns an empty string.
        for (int i = 1; i <= Question_Count; i++) {
            addViewItem(i);
        }
        init();
        // A finished countdown takes the same path as the submit button, so answers are sent even
        // if the student never presses it.
        mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override public void onTimeComplete() {
                Toast.makeText(getApplicationContext(), "时间到!强制提交答案", Toast.LENGTH_SHORT).show();
                submitAnswers();
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getData:
                submitAnswers();
                break;
        }
    }

    /**
     * Both the button and the timer call this, and finish() at the end closes the screen after one
     * send.
     */
    private void submitAnswers() {
        ChoiceMorePacket choicemorePacket = new ChoiceMorePacket();
        choicemorePacket.command = Constants.COMMAND_ChoiceMore_SUBMIT;
        choicemorePacket.param = 0;

        // Falls back to 0 when no student number has been saved.
        choicemorePacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
        long s = mTimer.getmNextTime();
        // The remaining timer value goes through its decimal string into parseInt, so it must fit
        // in an int or parsing throws.
        choicemorePacket.score = Integer.parseInt(String.valueOf(s));
        choicemorePacket.answer = getAnswer();
        SocketUtil.getInstance(this).sendPacket(choicemorePacket);
        Log.e("1122", "一图多题提交studentNo=" + choicemorePacket.studentNo + "，s=" + s + "，answer=" + choicemorePacket.answer);
        finish();
    }

    private void addViewItem(int position) {
        View answerRowView = null;
        // Types "1" and "2" share one layout and differ only in which radio buttons are hidden;
        // "3" uses check boxes and "4" a text field.
        if ("1".equalsIgnoreCase(Question_Type) || "2".equalsIgnoreCase(Question_Type)) {// 单选题或判断题
            answerRowView = View.inflate(ChoiceMoreActivity.this, R.layout.item_single, null);
            RadioButton RadioButton_A = (RadioButton) answerRowView.findViewById(R.id.imb_a);
            RadioButton RadioButton_B = (RadioButton) answerRowView.findViewById(R.id.imb_b);
            RadioButton RadioButton_C = (RadioButton) answerRowView.findViewById(R.id.imb_c);
            RadioButton RadioButton_D = (RadioButton) answerRowView.findViewById(R.id.imb_d);
            RadioButton RadioButton_Yes = (RadioButton) answerRowView.findViewById(R.id.imb_yes);
            RadioButton RadioButton_No = (RadioButton) answerRowView.findViewById(R.id.imb_no);
            if ("1".equalsIgnoreCase(Question_Type)) // 单选题，隐藏（判断正误）
            {
                RadioButton_Yes.setVisibility(View.GONE);
                RadioButton_No.setVisibility(View.GONE);
            } else if ("2".equalsIgnoreCase(Question_Type)) // 判断题，隐藏（ABCD）
            {
                RadioButton_A.setVisibility(View.GONE);
                RadioButton_B.setVisibility(View.GONE);
                RadioButton_C.setVisibility(View.GONE);
                RadioButton_D.setVisibility(View.GONE);
            }
        } else if ("3".equalsIgnoreCase(Question_Type))// 多选题
        {
            answerRowView = View.inflate(ChoiceMoreActivity.this, R.layout.item_more_choose, null);
            CheckBox CheckBox_A = (CheckBox) answerRowView.findViewById(R.id.cbox_a);
            CheckBox CheckBox_B = (CheckBox) answerRowView.findViewById(R.id.cbox_b);
            CheckBox CheckBox_C = (CheckBox) answerRowView.findViewById(R.id.cbox_c);
            CheckBox CheckBox_D = (CheckBox) answerRowView.findViewById(R.id.cbox_d);
            CheckBox CheckBox_E = (CheckBox) answerRowView.findViewById(R.id.cbox_e);
            CheckBox CheckBox_F = (CheckBox) answerRowView.findViewById(R.id.cbox_f);
            CheckBox more[] = new CheckBox[6];
            more[0] = CheckBox_A;
            more[1] = CheckBox_B;
            more[2] = CheckBox_C;
            more[3] = CheckBox_D;
            more[4] = CheckBox_E;
            more[5] = CheckBox_F;
            // Only the first More_Choice_Count boxes are made visible; with 4, boxes A–D show. The
            // value must stay within 0 to 6 to index more[].
            for (int i = 0; i < More_Choice_Count; i++) {
                more[i].setVisibility(View.VISIBLE);
            }
        } else if ("4".equalsIgnoreCase(Question_Type))// 填空题
        {
            answerRowView = View.inflate(ChoiceMoreActivity.this, R.layout.item_more_edit, null);
        }
        // If Question_Type is none of "1" to "4", answerRowView is still null when this lookup
        // runs.
        TextView tv_number = (TextView) answerRowView.findViewById(R.id.tv_number);
        tv_number.setText(position + ".");
        answerRowsView.addView(answerRowView);
    }

    private void sortAnswerRowViewItem() {
        for (int i = 0; i < answerRowsView.getChildCount(); i++) {
            final View childAt = answerRowsView.getChildAt(i);
            Button btn = (Button) childAt.findViewById(R.id.btn_addHotel);
            btn.setText("删除");
            btn.setTag("remove");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    answerRowsView.removeView(childAt);
                }
            });
            if (i == answerRowsView.getChildCount() - 1) {
                btn = (Button) childAt.findViewById(R.id.btn_addHotel);
                btn.setText("+新增");
                btn.setTag("add");
                btn.setOnClickListener(this);
            }
        }
    }

    /**
     * Reads the rows in the order they were added and builds one answer per row, joined by "#". It
     * assumes each row has the layout that addViewItem chose for the current Question_Type.
     */
    private String getAnswer() {
        String answers = "";
        Toast.makeText(getApplicationContext(), "用时间：" + mTimer.getmNextTime(), Toast.LENGTH_SHORT).show();
        for (int i = 0; i < answerRowsView.getChildCount(); i++) {
            View childAt = answerRowsView.getChildAt(i);
            if ("1".equalsIgnoreCase(Question_Type) || "2".equalsIgnoreCase(Question_Type)) // 单选or判断题答案
            {
                RadioGroup radioGroup = (RadioGroup) childAt.findViewById(R.id.rg_choice);
                // "0" stands for a row with no radio button checked; otherwise the checked
                // button's tag is used.
                String singleAnswer = "0";
                for (int x = 0, count = radioGroup.getChildCount(); x < count; x++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(x);
                    if (rb.isChecked()) {
                        singleAnswer = rb.getTag().toString();
                        break;
                    }
                }
                // The first row starts the string and later rows are appended after "#"; with tags
                // t1 and t3 on rows 1 and 3 and row 2 empty, the result is "t1#0#t3".
                if (i == 0) {
                    answers = singleAnswer;
                } else {
                    answers = answers + "#" + singleAnswer;
                }
                Log.e("1122", "单选第" + i + "题选中：" + singleAnswer);
            } else if ("3".equalsIgnoreCase(Question_Type))// 多选答案
            {
                // Each checked box adds its position, A=1 through F=6, so a row with B and D
                // checked becomes the set {2, 4}.
                Set<Integer> charList = new HashSet<>();
                CheckBox CheckBox_A = (CheckBox) childAt.findViewById(R.id.cbox_a);
                CheckBox CheckBox_B = (CheckBox) childAt.findViewById(R.id.cbox_b);
                CheckBox CheckBox_C = (CheckBox) childAt.findViewById(R.id.cbox_c);
                CheckBox CheckBox_D = (CheckBox) childAt.findViewById(R.id.cbox_d);
                CheckBox CheckBox_E = (CheckBox) childAt.findViewById(R.id.cbox_e);
                CheckBox CheckBox_F = (CheckBox) childAt.findViewById(R.id.cbox_f);
                if (CheckBox_A.isChecked()) {
                    charList.add(1);
                } else {
                    charList.remove(1);
                }
                if (CheckBox_B.isChecked()) {
                    charList.add(2);
                } else {
                    charList.remove(2);
                }
                if (CheckBox_C.isChecked()) {
                    charList.add(3);
                } else {
                    charList.remove(3);
                }
                if (CheckBox_D.isChecked()) {
                    charList.add(4);
                } else {
                    charList.remove(4);
                }
                if (CheckBox_E.isChecked()) {
                    charList.add(5);
                } else {
                    charList.remove(5);
                }
                if (CheckBox_F.isChecked()) {
                    charList.add(6);
                } else {
                    charList.remove(6);
                }
                Log.e("1122", "多选第" + i + "题选中：" + charList.toString());
                // setToString turns the set into comma-separated text, such as "2,4"; a row with
                // nothing checked adds an empty part, giving "1##3"-style gaps.
                if (i == 0) {
                    answers = setToString(charList);
                } else {
                    answers = answers + "#" + setToString(charList);
                }
            } else if ("4".equalsIgnoreCase(Question_Type))// 填空答案
            {
                EditText et_input = (EditText) childAt.findViewById(R.id.et_answer);
                Log.e("1122", "填空第" + i + "：" + et_input.getText().toString());
                // Typed text is taken as it is, so a "#" typed into a blank would show up as an
                // extra separator in the joined string.
                if (i == 0) {
                    answers = et_input.getText().toString();
                } else {
                    answers = answers + "#" + et_input.getText().toString();
                }
            }
        }
        Log.e("1122", "一图多提，answers" + answers);
        return answers;
    }

    // Set转为逗号分隔的字符串
    private String setToString(Set<Integer> charList) {
        // The first element is written alone and later ones after a comma, so {2, 4} becomes "2,4"
        // in the set's iteration order, and an empty set gives "".
        Iterator<Integer> iterator = charList.iterator();
        int k = 0;
        String answer = "";
        while (iterator.hasNext()) {
            if (k == 0) {
                answer = iterator.next() + "";
            } else {
                answer = answer + "," + iterator.next();
            }
            k++;
        }
        return answer;
    }

    /**
     * Paired with onPause so the analytics library can mark when this screen is in the foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /********************* 初始化 ****************************/
    Bitmap bitmap;
    Bitmap newBit; // 压缩后的图片

    /**
     * The drawable is shown first and then replaced by the picture decoded from backBp, scaled to
     * width and height.
     */
    private void init() {
        image_questions.setImageResource(R.drawable.bg_aboutus);// 初始化图片
        if (time_IsShow) {
            mTimer.setVisibility(View.VISIBLE);
            // Starts the countdown only when time_IsShow is set; otherwise the timer is hidden and
            // never started, so only the button submits.
            mTimer.initTime(Answer_time * 60);
            mTimer.start();
        } else {
            mTimer.setVisibility(View.INVISIBLE);
        }
        // bitmap holds the decoded original and newBit the scaled copy; onDestroy recycles both.
        bitmap = ByteUtil.bytesToBitmap(backBp);
        newBit = BitmapUtil.zoomImg(bitmap, width, height);
        image_questions.setImageBitmap(newBit);
    }

    /**
     * Each bitmap is recycled only if it exists and has not been recycled yet, then the field is
     * set to null so it is not reused.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) // 回收原图
        {
            bitmap.recycle();
            bitmap = null;
        }
        if (newBit != null && !newBit.isRecycled()) {
            newBit.recycle();
            newBit = null;
        }
        // Asks the VM to run garbage collection once the bitmaps have been released.
        System.gc();// 内存回收
    }

    /**
     * Returns true to turn on BaseActivity's translucent status bar option for this screen.
     */
    @Override protected boolean translucentStatusBar() {
        return true;
    }
}
