/*
 * Buzzer screen: a one-second countdown runs from 5 down to 1 on the main thread, after which the
 * ready image is hidden and the text becomes the buzz button. A tap then sends a ResponderPacket
 * with the stored student number over the socket and closes the screen. Taps made while the count
 * is still above 1 are ignored.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.ResponderPacket;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.umeng.analytics.MobclickAgent;

public class ResponderActivity extends BaseActivity {

    @Bind(R.id.count_down_txt)
    TextView count_down_txt;
    @Bind(R.id.tv_ready)
    ImageView tv_ready;

    /**
     * Counts down to 1 and never below; maxCount == 1 is the signal that buzzing is open.
     */
    private int maxCount = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        // The first tick comes one second after creation, and each tick reposts itself until the
        // count reaches 1.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 倒计时
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Trace from 5: ticks show 4, 3, 2 and 1, then the next tick finds 1 and switches to
            // the buzz state, about five seconds in total.
            if (maxCount > 1) {
                maxCount--;
                count_down_txt.setText("" + maxCount);
                handler.postDelayed(this, 1000);
            } else {
                tv_ready.setVisibility(View.GONE);
                count_down_txt.setTextSize(30);
                count_down_txt.setText("抢答");
            }
        }
    };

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

    @OnClick(R.id.count_down_txt)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.count_down_txt:
                // maxCount is already 1 once "1" is shown, so a tap in the second before the buzz
                // text appears also sends.
                if (maxCount == 1) {
                    //抢答开始提交后台
                    ResponderPacket responderPacket = new ResponderPacket();
                    responderPacket.command = Constants.COMMAND_RESPONDER_QUESTION;
                    responderPacket.param = 0;
                    responderPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                    SocketUtil.getInstance(this).sendPacket(responderPacket);
                    finish();//点击抢答，抢答结束
                }
                break;
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

}
