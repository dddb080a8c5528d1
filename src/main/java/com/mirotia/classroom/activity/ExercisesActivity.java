/*
 * Runs a sequence of exercise questions built from a JSON array passed as the "text" extra, one
 * ChoiceQuestionsFragment_New per element, all added to one frame with a single one shown at a
 * time. The fragments call back through onNext and onBack, and the activity tracks the current
 * position, a running score and a "#"-joined answer string. Submitting the last question sends an
 * ExercisesPacket with the total score and the answers, then finishes.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.ExercisesPacket;
import com.mirotia.classroom.fragment.ChoiceQuestionsFragment_New;
import com.mirotia.classroom.fragment.SubjectivityFragment;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExercisesActivity extends BaseActivity implements ChoiceQuestionsFragment_New.ChoiceOnclick, SubjectivityFragment.SubjectivityOnclick {
    /**
     * One fragment per JSON element, stored at the index of its question.
     */
    private List<Fragment> list = new ArrayList<>();
    private String text;
    int currentPosition = 0;
    /**
     * Sum of the scores added for the questions answered so far.
     */
    int currentScore = 0;
    /**
     * Answers joined with "#" in question order, null until the first answer.
     */
    String answers = null;
    /** Score each question's last submit added, by position. */
    SparseIntArray scores = new SparseIntArray();
    JSONArray jsonArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Rebuilt from the intent: restored fragments would stand beside the new ones.
        super.onCreate(null);
        setContentView(R.layout.activity_exercises);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        text = getIntent().getStringExtra("text");
        // An empty extra, or JSON that fails to parse, ends the activity.
        if (text.isEmpty()) {
            showToast("\u6ca1\u6709\u63a5\u6536\u5230\u6b63\u786e\u7684\u7ec3\u4e60\u9898");
            finish();
        }
        try {
            jsonArray = new JSONArray(text);
            initList();
        } catch (JSONException e) {
            finish();
        }
        show(currentPosition);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initList() {
        // Each question gets its own transaction that adds and hides it, with its index, the
        // question count and its JSON element as arguments.
        for (int i = 0; i < jsonArray.length(); i++) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putInt("size", jsonArray.length());

            bundle.putString("str", jsonArray.optString(i));
            ChoiceQuestionsFragment_New choiceQuestionsFragment = new ChoiceQuestionsFragment_New();
            choiceQuestionsFragment.setChoiceOnclick(this);
            choiceQuestionsFragment.setArguments(bundle);
            list.add(choiceQuestionsFragment);
            tx.add(R.id.frameLayout, choiceQuestionsFragment);
            tx.hide(choiceQuestionsFragment);
            tx.commit();
        }
    }

    /**
     * Shows the fragment at position and hides every other one in a single transaction.
     */
    private void show(int position) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                tx.show(list.get(i));
            } else {
                tx.hide(list.get(i));
            }
        }
        tx.commit();
    }

    @Override
    public void onBack(int score, int position) {
        //判断 上一个fragment是否存在
        if (position > 0) {
            // Example: question 0 submitted with score 3 gives scores {0: 3}, currentScore 3 and
            // answers "A"; backing from question 1 returns to question 0, currentScore drops to 0,
            // and answers, having no "#", becomes null.
            currentPosition = position - 1;
            show(currentPosition);
            // Going back takes the earlier question's score and answer out again; its next
            // submit adds them anew.
            currentScore = currentScore - scores.get(currentPosition);
            answers = answers != null && answers.contains("#") ? answers.substring(0, answers.lastIndexOf("#")) : null;
        }
    }

    @Override
    public void onNext(int score, int position, String answer) {
        //判断 下一个fragment是否存在
        if (position <= list.size() - 1) {
            Log.e("190318", "answer=" + answer);
            scores.put(position, score);
            if (TextUtils.isEmpty(answers)) {
                answers = answer;
            } else {
                answers = answers + "#" + answer;
            }
            Log.e("190318", "answers=" + answers);
            //发送给服务器
            if (position == list.size() - 1) {
                currentScore = currentScore + score;
                ExercisesPacket exercisesPacket = new ExercisesPacket();
                exercisesPacket.command = Constants.COMMAND_EXERCISES_SUBMIT;
                exercisesPacket.param = 0;
                exercisesPacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
                exercisesPacket.score = currentScore;
                exercisesPacket.answer = answers;
                SocketUtil.getInstance(this).sendPacket(exercisesPacket);
                finish();
            } else {
                currentPosition = position + 1;
                show(currentPosition);
                Log.e("180330", "onNext--currentScore=" + currentScore + ",score=" + score);
                // A middle question's score is added after moving on to the next one.
                currentScore = currentScore + score;
            }

        }
    }


    /**
     * 非选择题的 上一题
     *
     * @param position
     */
    @Override
    public void onBack(int position) {
        //判断 上一个fragment是否存在
        if (position > 0) {
            // The non-choice callbacks move between questions without touching the score or the
            // answers.
            currentPosition = position - 1;
            show(currentPosition);
        }
    }

    /**
     * 非选择题的 下一题
     *
     * @param position
     */
    @Override
    public void onNext(int position) {
        //判断 下一个fragment是否存在
        if (position < list.size() - 1) {
            currentPosition = position + 1;
            show(currentPosition);
        }
    }

}
