/*
 * Shows a row of words parsed from the intent's JSON, hides and re-shows them on a timer, and
 * collects the student's typed recall of each word in a matching row of text fields. onCreate
 * builds both grids in addView and prepares a TimerTask that onStart schedules once; each tick
 * posts a message that the handler turns into a visibility change on the main thread. The shared
 * show flag, written by the handler and read by the next tick, makes the ticks alternate. On
 * submit, check grades each field from the tag its watcher keeps, and the elapsed time goes out in
 * a GamePacket through SocketUtil.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.GamePacket;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.utils.StringUtil;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.PercentEditText;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe : 词组记忆
 */

public class CzjyActivity extends BaseActivity {
    @Bind(R.id.tip_layout)
    GridLayout tip_layout;
    @Bind(R.id.input_layout)
    GridLayout input_layout;
    @Bind(R.id.czjy_time)
    PercentChronometer czjy_time;
    @Bind(R.id.submitBtn)
    PercentTextView submitBtn;
    private List<String> strs = new ArrayList<>(); // 词组列表
    private int num = 0;// 记忆数量
    private int time = 0;// 信息显示时间
    private int duration = 0;// 显示频率
    private String text = "";// 内容
    /**
     * Written by the handler on the main thread and read by the timer thread, so each tick sees
     * the state left by the previous message.
     */
    private boolean show = true;// 词组记忆内容显示/隐藏
    private Timer timer;// 计时器
    private TimerTask timerTask;// 计时器任务
    private boolean scheduled;// 计时器已开始
    /**
     * Filled in word order by addView, so index i in textList, editList and strs refers to the
     * same word.
     */
    private List<PercentTextView> textList = new ArrayList<PercentTextView>();
    private List<PercentEditText> editList = new ArrayList<PercentEditText>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czjy);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        num = getIntent().getIntExtra("num", 0);// 记忆数量
        time = getIntent().getIntExtra("time", 0);// 信息显示时间
        // A time extra of n becomes (n-1)*2 ticks, giving n showing periods: for n=3, time=4 and
        // the ticks hide, show, hide, show, then the fifth tick at time 0 hides for good. An extra
        // of 0 or 1 gives 0, so the first tick hides the words permanently.
        if (time>0){
            time=(time-1)*2;
        }
        duration=getIntent().getIntExtra("duration", 0);// 显示频率(秒)
        text=getIntent().getStringExtra("text");
        if (text.isEmpty()){
            showToast("没有接收到正确的词组记忆");
            finish();
        }
        try {
            // Expects an object whose keys array holds objects with a name field; each name
            // becomes one word, and a missing name adds an empty string through optString.
            JSONObject json=new JSONObject(text);
            JSONArray jsonArray=json.optJSONArray("keys");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsn=jsonArray.optJSONObject(i);
                strs.add(jsn.optString("name"));//取name
            }
        } catch (JSONException e) {
            finish();
        }
        czjy_time.setFormat("%s");
        addView();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // Runs on the Timer's background thread and never touches views; it only posts message
            // 0 to hide or 1 to show.
            timerTask=new TimerTask(){
                @Override
                public void run() {
                    // Once the tick budget is spent, hide the words and cancel both task and timer
                    // so no later tick can show them again.
                    if (time<=0){
                        handler.sendEmptyMessage(0);
                        timerTask.cancel();
                        timer.cancel();
                    }else{
                        if (show){
                            handler.sendEmptyMessage(0);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                        time--;
                    }
                }
            };
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All words are hidden and the timer cancelled before check runs, because check
                // then re-shows only the words whose fields are wrong; hiding afterwards, or a
                // later tick, would cover them again.
                show=false;
                tip_layout.setVisibility(View.INVISIBLE);
                hiddenShowText(show);
                timerTask.cancel();
                timer.cancel();
                check();
                czjy_time.stop();
                submitBtn.setEnabled(false);
                submitBtn.setText("已提交");
                submitBtn.setBackgroundResource(R.drawable.sub_gray_corner);

                // Colons are stripped from the elapsed text, e.g. 01:25 becomes 0125, before
                // StringUtil.StringToTimes converts it into the packet's duration.
                String temp =czjy_time.getText().toString();
                int timeTaken= StringUtil.StringToTimes(temp.replace(":",""));
                GamePacket gamePacket = new GamePacket();
                gamePacket.command = Constants.COMMAND_CZ_SUBMIT;
                gamePacket.param = 0;
                // The stored student number is cast to Integer, with 0 when the key is absent.
                gamePacket.studentNo= (Integer) SharedPreferencesUtil.get(CzjyActivity.this, "student_no", 0);
                gamePacket.duration=timeTaken;
                gamePacket.answer = "";
                Log.e("180228","词组记忆上传时间timeTaken="+timeTaken);
                SocketUtil.getInstance(CzjyActivity.this).sendPacket(gamePacket);
            }
        });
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

    @Override
    protected void onStart() {
        super.onStart();
        // The first tick comes one period after the screen first becomes visible, so the words
        // stay up for at least duration seconds. A task is scheduled only once.
        if (!scheduled) {
            scheduled = true;
            timer.schedule(timerTask, duration * 1000, duration * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is gone; cancelling a Timer that is already
        // cancelled has no effect.
        timer.cancel();
    }

    /**
     * Created on the main thread during construction, so messages are handled there: 0 hides the
     * grid and words, 1 shows them, and both record the new state in show.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    show=false;
                    tip_layout.setVisibility(View.INVISIBLE);
                    hiddenShowText(show);
                    break;
                case 1:
                    show=true;
                    tip_layout.setVisibility(View.VISIBLE);
                    hiddenShowText(show);
                    break;
            }
        };
    };
    /**
     * Changes only the word views, not tip_layout; callers set the grid's visibility themselves.
     */
    private void hiddenShowText(boolean hiddenOrShow){
        for (final PercentTextView textView:textList){
            if (hiddenOrShow){
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Starts the chronometer, then gives each word one column in both single-row grids, so word i
     * sits above field i. Zero width and height with weight 1 in both specs let the columns share
     * the space equally.
     */
    private void addView(){
        czjy_time.start();
        tip_layout.setRowCount(1);
        tip_layout.setColumnCount(strs.size());
        input_layout.setRowCount(1);
        input_layout.setColumnCount(strs.size());
        for (int i=0;i<strs.size();i++){
            View view= LayoutInflater.from(this).inflate(R.layout.czjy_item,null);
            final PercentTextView functionView =((PercentTextView)view.findViewById(R.id.czjy_txt));
            functionView.setText(String.valueOf(strs.get(i)));
            GridLayout.Spec rowSpec =GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            GridLayout.Spec columnSpec=GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            GridLayout.LayoutParams layoutParams=new GridLayout.LayoutParams(rowSpec,columnSpec);
            layoutParams.height =0;
            layoutParams.width=0;
            textList.add(functionView);
            tip_layout.addView(view,layoutParams);


            View editView= LayoutInflater.from(this).inflate(R.layout.czjy_edit_item,null);
            final PercentEditText percentEditText =((PercentEditText)editView.findViewById(R.id.czjy_edit));
            percentEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            percentEditText.setSingleLine(true);
            final int p=i;
            percentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The typed text is compared untrimmed against the trimmed word, so "cat "
                    // does not match "cat"; every edit recomputes the tag.
                    String temp = percentEditText.getText().toString();
                    // 标记 -1 表示输入正确，否则为对应词组的下标
                    if (temp.equals(strs.get(p).toString().trim())){
                        percentEditText.setTag(-1);
                    }else{
                        percentEditText.setTag(p);
                    }
                }
            });
            // Every field starts tagged with its own index, so an untouched field counts as wrong
            // in check.
            percentEditText.setTag(p);
            editList.add(percentEditText);
            input_layout.addView(editView,layoutParams);
        }
    }

    /**
     * Returns true only when every field is tagged -1. Every field is disabled; a wrong one gets
     * the selected underline, and the word at the index in its tag is made visible again together
     * with the tip grid.
     */
    private boolean check(){
        boolean flag=true;
        for (PercentEditText editText :editList){
            if (editText.getTag()!=null){
                if ((Integer)editText.getTag()!=-1){
                    flag=false;
                    editText.setBackgroundResource(R.drawable.et_underline_selected);// 选中样式
                    editText.setEnabled(false);
                    int p=(Integer)editText.getTag();
                    tip_layout.setVisibility(View.VISIBLE);
                    textList.get(p).setVisibility(View.VISIBLE);
                }else{
                    editText.setEnabled(false);
                    editText.setBackgroundResource(R.drawable.et_underline_unselected);// 未选中样式
                }
            }else{
                flag=false;
            }
        }
        return flag;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
