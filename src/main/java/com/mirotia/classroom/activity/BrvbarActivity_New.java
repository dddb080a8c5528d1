/*
 * Runs an arithmetic drill with one problem per Brvbar entry, checking the intent parameters the
 * same way before building the problems. The current problem is the static position, which changes
 * with the keypad's next and previous buttons or by tapping a grid item. Each change loads that
 * problem's saved answer into str. Typed digits go through show into the entry's answer. On
 * submit, a BrvbarPacket carries the percentage score and an encoded record of every answer, then
 * BrvbarFinishActivity_New opens with the counts and the list.
 */
package com.mirotia.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.Brvbar;
import com.mirotia.classroom.bean.BrvbarPacket;
import com.mirotia.classroom.utils.BrvbarAdapter_New;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrvbarActivity_New extends BaseActivity {
    @Bind(R.id.brvbar_gridview)
    GridView brvbar_gridview;
    private BrvbarAdapter_New brvbarAdapter;
    @Bind(R.id.brvbar_count)
    PercentTextView brvbar_count;
    /**
     * Number of decimal digits of the operand range, read from the "digit" extra.
     */
    private int digitNum = 2;
    /**
     * Total number of problems and also the number of entries built, read from "max".
     */
    private int QuestionNum = 100;
    /**
     * Upper bound for operands; 0 from the intent means it is derived from digitNum.
     */
    private int maxNum = 0;
    /**
     * Operators filled in by initSign; one is picked at random for each problem.
     */
    List<String> sc = new ArrayList<>();
    /**
     * One entry per problem, holding its operands, operator, expected answer and typed answer.
     */
    private ArrayList<Brvbar> mList = new ArrayList<>();
    /**
     * Index of the current problem. Being static, it outlives this instance and is shared with
     * anything reading BrvbarActivity_New.position.
     */
    public static int position = 0;
    /**
     * Digits typed for the current problem; show writes it into mList at position.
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
        setContentView(R.layout.activity_brvbar_new);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        digitNum = getIntent().getIntExtra("digit", 2);
        QuestionNum = getIntent().getIntExtra("max", 10);
        sign = getIntent().getIntExtra("sign", 0);
        maxNum = getIntent().getIntExtra("range", 0);
        // With no range given, digit 2 gives 10^2 - 1 = 99 as the bound.
        if (0 == maxNum) {
            maxNum = (int) Math.pow(10.0, digitNum) - 1;
        }
        // The range must have exactly digitNum digits and the sign code must name at least one
        // operator, or the screen closes before anything is built.
        if (digitNum != String.valueOf(maxNum).length() || sign < 1 || sign > 15) {
            showToast("参数设置有问题，请检查后在重新发送");
            finish();
        } else {
            // Reset here because the static field keeps the index from an earlier drill; without
            // it the first keypad press could write past the new list.
            position = 0;
            initSign();
            initView();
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
        // Builds one problem per pass, so QuestionNum 10 gives 10 grid entries.
        for (int i = 0; i < QuestionNum; i++) {
            int one=0;
            int two=0;
            String cz = sc.get((int) (Math.random() * sc.size()));
            // Division builds the dividend as divisor times a random factor, retrying until it is
            // below maxNum, so quotients are exact. For maxNum 99, temp is 6 and the dividend is
            // at most 7 x 7 = 49.
            if(cz .equals("÷")){
                if (digitNum == 3) {
                    two = random.nextInt(maxNum / 20) + 2;
                    one = maxNum;
                    while (one >= maxNum) {
                        one = two * (random.nextInt(maxNum / 20) + 2);
                    }
                } else {
                    int temp = maxNum / 10 - 3;
                    if (temp > 0) {
                        two = random.nextInt(temp) + 2;
                        one = maxNum;
                        while (one >= maxNum) {
                            one = two * (random.nextInt(temp) + 2);
                        }
                    } else {
                        two = random.nextInt(maxNum / 10 + 2) + 1;
                        one = maxNum;
                        while (one >= maxNum) {
                            one = two * (random.nextInt(maxNum / 10 + 2) + 1);
                        }
                    }
                }
            }else {
                // For maxNum 99 the minuend is 50 to 98 and the subtrahend 2 to 50, so differences
                // are never negative. Addition and multiplication operands are 1 to maxNum - 2.
                if (cz.equals("-")) {
                    one =random.nextInt(maxNum / 2) + (maxNum / 2 - 1) + 2;
                    two=random.nextInt(maxNum / 2) + 2;
                }else {
                    one = random.nextInt(maxNum - 2) + 1;
                    two = random.nextInt(maxNum - 2) + 1;
                }
            }
            String result = operation(one, two, cz);
            Brvbar brvbar = new Brvbar();
            brvbar.setOne(one);
            brvbar.setTwo(two);
            brvbar.setOperator(cz);
            brvbar.setResult(result);
            // An empty typed answer never equals an expected one, so an unanswered problem counts
            // as wrong.
            brvbar.setResultSelf("");
            mList.add(brvbar);
        }
        brvbarAdapter = new BrvbarAdapter_New(this, mList);
        brvbar_gridview.setAdapter(brvbarAdapter);
        //点击某道题时切换到该题，继续作答
        brvbar_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brvbarAdapter.notifyDataSetChanged();
                // The listener's position parameter hides the field, so the static is reached
                // through the class name. The tapped answer is loaded into str so new digits
                // extend it.
                BrvbarActivity_New.position= position;
                str=mList.get(BrvbarActivity_New.position).getResultSelf();
                brvbar_count.setText("共" + QuestionNum + "道题 当前是" + (BrvbarActivity_New.position +1) + "道题");
            }
        });
    }

    /**
     * Computes the expected answer as a string with int arithmetic. Division is exact by
     * construction. An unknown operator yields "".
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
     * Keypad handler. Digit buttons append to str and call show, which saves the answer for the
     * problem at position and redraws.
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
            case R.id.next://下一题
                // str is cleared first. On the last problem it gets that problem's saved answer
                // back, so the next digit extends it. Otherwise the next problem's saved answer is
                // loaded and redisplayed.
                str = "";
                if (position == QuestionNum - 1) {
                    showToast("已经是最后一道题了,检查无误就提交吧");
                    str = mList.get(BrvbarActivity_New.position).getResultSelf();

                } else {
                    position++;
                    str = mList.get(BrvbarActivity_New.position).getResultSelf();
                    show();
                }
                break;
            case R.id.back://删除最后一位
                // Only removes the last typed digit of the current problem. With nothing typed it
                // just redisplays.
                if (!str.equals("")) {
                    str = str.substring(0, str.length() - 1);
                }
                show();
                break;
            case R.id.back1://上一题
                // At the first problem the position stays at 0, and its saved answer is still
                // reloaded.
                if (position > 0 ) {
                    position--;
                    }
                str = mList.get(BrvbarActivity_New.position).getResultSelf();
                show();
                break;
            case R.id.submit:
                // submit runs first because it sets score for the packet and the bundle.
                int rightCount = submit();
                BrvbarPacket brvbar = new BrvbarPacket();
                brvbar.command = Constants.COMMAND_BRVBAR_SUBMIT;
                brvbar.param = 0;
                // The student number comes from shared preferences, with 0 when none is stored.
                brvbar.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                brvbar.score = score;
                // Per-problem answers travel with the score in the same packet.
                brvbar.answer = getAnswer();
                SocketUtil.getInstance(this).sendPacket(brvbar);
                Intent intent = new Intent(this, BrvbarFinishActivity_New.class);
                Bundle bundle = new Bundle();
                bundle.putInt("groupIndex", score);
                bundle.putInt("rightCount", rightCount);
                bundle.putInt("wrongCount", QuestionNum - rightCount);
                bundle.putParcelableArrayList("list", mList);
                intent.putExtras(bundle);
                startActivity(intent);
                // Closes the drill so that Back from the result screen does not return to it.
                finish();
                break;
        }
    }

    /**
     * Joins each problem as operands, operator, "=" and the typed answer, separated by "#", and
     * adds "$" after wrong ones. For example, "12+5=17#30-4=20$" marks the second answer wrong. It
     * returns null when the list is empty.
     */
    private String getAnswer() {
        String answer = null;
        for (int i = 0; i < mList.size(); i++) {
            Brvbar b = mList.get(i);
            String isRight;
            if (!b.getResultSelf().equals(b.getResult())) {
                isRight = "$";
            } else {
                isRight = "";
            }
            if (i == 0) {
                answer = b.getOne() + b.getOperator() + b.getTwo() + "=" + b.getResultSelf() + isRight;
            } else {
                answer += "#" + b.getOne() + b.getOperator() + b.getTwo() + "=" + b.getResultSelf() + isRight;
            }

        }
        Log.e("190318", "answer=" + answer);
        return answer;
    }

    /**
     * Counts the typed answers that match the expected ones and stores a truncated percentage. For
     * example, 7 right of 10 gives 70, and 2 of 3 gives 66.
     */
    private int submit() {
        int count = 0;
        for (Brvbar brvbar : mList) {
            if (brvbar.getResult().equals(brvbar.getResultSelf())) {
                count++;
            }
        }
        score = (int) (Float.valueOf(count) / QuestionNum * 100);
        return count;
    }

    /**
     * Saves str as the current problem's answer, redraws the grid, and rebuilds the counter text
     * from string resources using the one-based position.
     */
    private void show() {
        mList.get(BrvbarActivity_New.position).setResultSelf(str);
        brvbarAdapter.notifyDataSetChanged();
        brvbar_count.setText(getString(R.string.gong) + QuestionNum + getString(R.string.daoti)+getString(R.string.dangqianshi) + (BrvbarActivity_New.position + 1) + getString(R.string.daoti));
    }
}
