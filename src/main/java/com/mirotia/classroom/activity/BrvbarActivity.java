/*
 * Runs an arithmetic drill on one screen. It reads the digit count, problem count, operand range
 * and operator code from the launching intent, checks them, and builds the problems two per Brvbar
 * entry for a grid. A keypad calls numClick, which builds the typed answer in str. show then
 * stores str in the slot chosen by position: even positions use an entry's first problem and odd
 * positions its second. Submit counts the correct answers, sends the percentage score in a
 * BrvbarPacket through SocketUtil, and opens BrvbarFinishActivity with the counts and the list
 * before this screen closes.
 */
package com.mirotia.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.Brvbar;
import com.mirotia.classroom.bean.BrvbarPacket;
import com.mirotia.classroom.utils.BrvbarAdapter;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrvbarActivity extends BaseActivity {
    @Bind(R.id.brvbar_gridview)
    GridView brvbar_gridview;
    private BrvbarAdapter brvbarAdapter;
    @Bind(R.id.brvbar_count)
    PercentTextView brvbar_count;
    /**
     * Number of decimal digits of the operand range, read from the "digit" extra.
     */
    private int digitNum = 2;
    /**
     * Total number of problems, read from the "max" extra; position runs from 0 to QuestionNum -
     * 1.
     */
    private int QuestionNum = 100;
    /**
     * Upper bound for generated operands, read from "range"; 0 means it is derived from digitNum
     * in onCreate.
     */
    private int maxNum = 0;
    /**
     * Operators filled in by initSign; initView picks one at random for each problem.
     */
    List<String> sc = new ArrayList<>();
    /**
     * Each entry holds two problems with their expected answers and the answers typed so far, and
     * it is the list shown by the adapter.
     */
    private ArrayList<Brvbar> mList = new ArrayList<>();
    /**
     * Zero-based index of the current problem across all problems, not across entries.
     */
    private int position = 0;
    /**
     * Digits typed for the current problem; show copies it into that problem's answer slot.
     */
    private String str = "";
    /**
     * Percentage of correct answers, set by submit.
     */
    private int score = 0;
    /**
     * Operator bitmask code, valid from 1 to 15.
     */
    private int sign = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brvbar);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        digitNum = getIntent().getIntExtra("digit", 2);
        QuestionNum = getIntent().getIntExtra("max", 10);
        sign = getIntent().getIntExtra("sign", 0);
        maxNum = getIntent().getIntExtra("range", 0);
        // With no range given, the largest number with digitNum digits is used; digit 2 gives 10^2
        // - 1 = 99.
        if (0 == maxNum) {
            maxNum = (int) Math.pow(10.0, digitNum) - 1;
        }
        // The range must have exactly digitNum decimal digits; for example, digit 2 accepts range
        // 10 to 99. Anything else, or a sign code with no operator, closes the screen before any
        // problem is built.
        if (digitNum != String.valueOf(maxNum).length() || sign < 1 || sign > 15) {
            showToast("参数设置有问题，请检查后在重新发送");
            finish();
        } else {
            // initSign must run before initView, which picks from sc. A sign from 1 to 15 always
            // adds at least one operator, so the pick never hits an empty list.
            initSign();
            initView();
        }
    }

    /**
     * Maps the sign code to the allowed operators: bit 8 is +, 4 is -, 2 is x and 1 is ÷.
     */
    private void initSign() {
        switch (sign) {
            case 8:
                sc.add("+");
                break;
            case 4:
                sc.add("-");
                break;
            case 2:
                sc.add("x");
                break;
            case 1:
                sc.add("÷");
                break;
            case 9:
                sc.add("+");
                sc.add("÷");
                break;
            case 10:
                sc.add("+");
                sc.add("x");
                break;
            case 11:
                sc.add("+");
                sc.add("x");
                sc.add("÷");
                break;
            case 12:
                sc.add("+");
                sc.add("-");
                break;
            case 13:
                sc.add("+");
                sc.add("-");
                sc.add("÷");
                break;
            case 14:
                sc.add("+");
                sc.add("-");
                sc.add("x");
                break;
            case 15:
                sc.add("+");
                sc.add("-");
                sc.add("x");
                sc.add("÷");
                break;
            case 5:
                sc.add("-");
                sc.add("÷");
                break;
            case 6:
                sc.add("-");
                sc.add("x");
                break;
            case 7:
                sc.add("-");
                sc.add("x");
                sc.add("÷");
                break;
            case 3:
                sc.add("x");
                sc.add("÷");
                break;
            default:
                break;
        }
    }

    private void initView() {
        brvbar_count.setText("共" + QuestionNum + "道题 当前是" + (position+1) + "道题");
        Random random = new Random();
        // Each pass builds one entry carrying two problems, so QuestionNum 10 yields 5 entries and 5
        // yields 3, the last one's second problem unused.
        for (int i = 0; i < (QuestionNum + 1) / 2; i++) {
            int one=0;
            int two=0;
            int three=0;
            int four=0;
            // Each of the two problems in an entry picks its operator independently and uniformly
            // from sc.
            String cz = sc.get((int) (Math.random() * sc.size()));
            String cz1 = sc.get((int) (Math.random() * sc.size()));
            // Division picks a divisor, then multiplies it by a random factor until the product is
            // below maxNum, so the dividend is always an exact multiple and the quotient is an
            // integer.
            if(cz .equals("÷")){
                if (digitNum == 3) {
                    // For maxNum 999, nextInt(49) + 2 gives divisors and factors from 2 to 50; the
                    // retry loop rejects products of 999 or more.
                    two = random.nextInt(maxNum / 20) + 2;
                    one = maxNum;
                    while (one >= maxNum) {
                        one = two * (random.nextInt(maxNum / 20) + 2);
                    }
                } else {
                    // For maxNum 99, temp is 6, so the divisor and factor are each 2 to 7 and the
                    // dividend is at most 49.
                    int temp = maxNum / 10 - 3;
                    if (temp > 0) {
                        two = random.nextInt(temp) + 2;
                        one = maxNum;
                        while (one >= maxNum) {
                            one = two * (random.nextInt(temp) + 2);
                        }
                    } else {
                        // temp is not positive when maxNum is below 40. For maxNum 30 the divisor
                        // and factor are each 1 to 4 (nextInt(5) + 1).
                        two = random.nextInt(maxNum / 10 + 2) + 1;
                        one = maxNum;
                        while (one >= maxNum) {
                            one = two * (random.nextInt(maxNum / 10 + 2) + 1);
                        }
                    }
                }
            }else {
                if (cz.equals("-")) {
                    // The minuend lies above half the range and the subtrahend at or below it. For
                    // maxNum 99 the minuend is 50 to 98 and the subtrahend 2 to 50, so the
                    // difference is never negative.
                    one =random.nextInt(maxNum / 2) + (maxNum / 2 - 1) + 2;
                    two=random.nextInt(maxNum / 2) + 2;
                }else {
                    // Addition and multiplication operands are 1 to maxNum - 2; nextInt needs
                    // maxNum above 2 or it throws.
                    one = random.nextInt(maxNum - 2) + 1;
                    two = random.nextInt(maxNum - 2) + 1;
                }
            }
            // The second problem of the entry follows exactly the same rules, using three and
            // four.
            if(cz1 .equals("÷")){
                if (digitNum == 3) {
                    four = random.nextInt(maxNum / 20) + 2;
                    three = maxNum;
                    while (three >= maxNum) {
                        three = four * (random.nextInt(maxNum / 20) + 2);
                    }
                } else {
                    int temp = maxNum / 10 - 3;
                    if (temp > 0) {
                        four = random.nextInt(temp) + 2;
                        three = maxNum;
                        while (three >= maxNum) {
                            three = four * (random.nextInt(temp) + 2);
                        }
                    } else {
                        four = random.nextInt(maxNum / 10 + 2) + 1;
                        three = maxNum;
                        while (three >= maxNum) {
                            three = four * (random.nextInt(maxNum / 10 + 2) + 1);
                        }
                    }
                }
            }else {
                if (cz1.equals("-")) {
                    three =random.nextInt(maxNum / 2) + (maxNum / 2 - 1) + 2;
                    four=random.nextInt(maxNum / 2) + 2;
                }else {
                    three = random.nextInt(maxNum - 2) + 1;
                    four = random.nextInt(maxNum - 2) + 1;
                }
            }
            // Expected answers are kept as strings so submit can compare them directly with the
            // typed text.
            String result = operation(one, two, cz);
            String result1 = operation(three, four, cz1);
            Brvbar brvbar = new Brvbar();
            brvbar.setOne(one);
            brvbar.setTwo(two);
            brvbar.setThree(three);
            brvbar.setFour(four);
            brvbar.setOperator(cz);
            brvbar.setOperator1(cz1);
            brvbar.setResult(result);
            brvbar.setResult1(result1);
            // Typed answers start empty. Expected answers are never empty for these operators, so
            // an unanswered problem counts as wrong.
            brvbar.setResultSelf("");
            brvbar.setResultSelf1("");
            mList.add(brvbar);
        }
        // The adapter gets the same list object, so answers written by show appear after
        // notifyDataSetChanged.
        brvbarAdapter = new BrvbarAdapter(this, mList);
        brvbar_gridview.setAdapter(brvbarAdapter);
    }

    /**
     * Computes the expected answer with int arithmetic. Division is exact because the dividend was
     * built as a multiple of the divisor. Any other operator string yields "".
     */
    public String operation(int one, int two, String cz) {
        String result = "";
        if (cz.equals("+")) {
            result = String.valueOf(one + two);
        } else if (cz.equals("-")) {
            result = String.valueOf(one - two);
        } else if (cz.equals("x")) {
            result = String.valueOf(one * two);
        } else if (cz.equals("÷")) {
            result = String.valueOf(one / two);
        }
        return result;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    /**
     * Keypad handler. Each digit button appends its digit to str and calls show, which saves it
     * into the current problem's slot and redraws.
     */
    public void numClick(View view) {
        switch (view.getId()) {
            case R.id.one:
                str = str + "1";
                show();
                break;
            case R.id.two:
                str = str + "2";
                show();
                break;
            case R.id.three:
                str = str + "3";
                show();
                break;
            case R.id.four:
                str = str + "4";
                show();
                break;
            case R.id.five:
                str = str + "5";
                show();
                break;
            case R.id.six:
                str = str + "6";
                show();
                break;
            case R.id.seven:
                str = str + "7";
                show();
                break;
            case R.id.eight:
                str = str + "8";
                show();
                break;
            case R.id.nine:
                str = str + "9";
                show();
                break;
            case R.id.zero:
                str = str + "0";
                show();
                break;
            // Clears str without touching the saved answer, so the previous problem keeps what was
            // typed. On the last problem the position stays put and only a toast is shown.
            case R.id.next:
                str = "";
                if (position == QuestionNum - 1) {
                    showToast("已经是最后一道题了,检查无误就提交吧");
                } else {
                    position++;
                }
                brvbar_count.setText("共" + QuestionNum + "道题 当前是" + (position+1) + "道题");
                break;
            case R.id.back:
                // Deletes the last typed digit. When nothing is typed, it moves to the previous
                // problem instead and loads that problem's saved answer into str, so further
                // presses keep deleting from it.
                if (!str.equals("")) {
                    str = str.substring(0, str.length() - 1);
                } else if (position > 0) {
                    position--;
                    // Position 3 maps to entry 1 and its second slot; position 2 maps to entry 1
                    // and its first slot.
                    str = position % 2 == 0 ? mList.get(position / 2).getResultSelf() : mList.get(position / 2).getResultSelf1();
                }
                show();
                break;
            case R.id.submit:
                // submit runs first because it sets score, which goes into the packet and the
                // bundle.
                int rightCount = submit();
                BrvbarPacket brvbar = new BrvbarPacket();
                brvbar.command = Constants.COMMAND_BRVBAR_SUBMIT;
                brvbar.param = 0;
                // The student number comes from shared preferences, with 0 when none is stored.
                brvbar.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                brvbar.score = score;
                SocketUtil.getInstance(this).sendPacket(brvbar);
                Intent intent = new Intent(this, BrvbarFinishActivity.class);
                Bundle bundle = new Bundle();
                // The percentage score is passed under the key "groupIndex".
                bundle.putInt("groupIndex", score);
                bundle.putInt("rightCount", rightCount);
                // The wrong count includes unanswered problems, since it is QuestionNum minus the
                // correct ones.
                bundle.putInt("wrongCount", QuestionNum - rightCount);
                bundle.putParcelableArrayList("list", mList);
                intent.putExtras(bundle);
                startActivity(intent);
                // Closes the drill so that Back from the result screen does not return to it.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is reported in pairs with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Checks both slots of every entry and turns the count into a truncated percentage. Float
     * division is used so small counts don't become 0; for example, 2 right of 3 gives 66.
     */
    private int submit() {
        int count = 0;
        for (Brvbar brvbar : mList) {
            if (brvbar.getResult().equals(brvbar.getResultSelf())) {
                count++;
            }
            if (brvbar.getResult1().equals(brvbar.getResultSelf1())) {
                count++;
            }
        }
        score = (int) (Float.valueOf(count) / QuestionNum * 100);
        return count;
    }

    /**
     * Stores str in the slot for position. For odd positions, (position - 1) / 2 equals position /
     * 2, so position 5 writes entry 2's second answer. It then refreshes the grid and the counter
     * text.
     */
    private void show() {
        if (position % 2 == 0) {
            int p = position / 2;
            mList.get(p).setResultSelf(str);
        } else {
            int p = (position - 1) / 2;
            mList.get(p).setResultSelf1(str);
        }
        brvbarAdapter.notifyDataSetChanged();
        brvbar_count.setText("共" + QuestionNum + "道题 当前是" + (position+1) + "道题");
    }
}
