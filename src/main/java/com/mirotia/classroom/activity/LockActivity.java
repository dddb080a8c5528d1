/*
 * Shows a full-screen lock page and keeps the user on it. The page registers itself with
 * AyxApplication in both its general and its lesson activity lists. Whenever the page is paused it
 * moves its own task back to the front, and it consumes the back key. Analytics sessions are
 * opened in onResume and closed in onPause, and the lifecycle callbacks log their calls.
 */
package com.mirotia.classroom.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 锁屏页面
 */
public class LockActivity extends BaseActivity {

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_view);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("180330", "LockActivity----onStart====");
    }


    //离开页面时把任务移回前台，保持加锁状态
    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // On every pause the task holding this page is brought back to the front with no extra
        // flags. This is how the lock stays on screen when the user tries to leave it.
        activityManager.moveTaskToFront(getTaskId(),0);
        MobclickAgent.onPause(this);
        Log.e("180330", "LockActivity----onPause====");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.e("180330", "LockActivity----onResume====");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("180330", "LockActivity----onRestart====");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("180330", "LockActivity----onStop====");
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed by returning true. Every other key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
