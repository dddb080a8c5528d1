/*
 * Shows a countdown over a background picture received as bytes and then closes itself. onCreate
 * decodes the backBp extra, scales it to width and height as boardView's background, and posts
 * runnable one second later. Each run lowers maxCount, shows it in tv_time and reposts itself,
 * until the count is no longer above 1; that run hides the text and finishes. onDestroy removes
 * any pending run and recycles both bitmaps.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;

/**
 * 倒计时页面
 */
public class TestActivity extends BaseActivity {

    @Bind(R.id.ll_test)
    RelativeLayout boardView;
    @Bind(R.id.tv_time)
    TextView tv_time;
    private byte[] backBp;
    Bitmap bit;
    Bitmap newBit;
    private int maxCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        backBp = getIntent().getByteArrayExtra("backBp");
        // Falls back to 5 one-second steps when the extra is missing.
        maxCount = getIntent().getIntExtra("maxCount",5);
        bit = ByteUtil.bytesToBitmap(backBp);
        // A missing or undecodable picture only skips the background; the countdown still starts.
        if(bit!=null) {
            newBit = BitmapUtil.zoomImg(bit, width, height);
            boardView.setBackground(new BitmapDrawable(newBit));
        }
        handler.postDelayed(runnable, 1 * 1000);
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //千万别忘了告诉控件去更新时间！！！

            if(maxCount>1) {
                // With maxCount 5 the runs show 4, 3, 2 and 1 one second apart, and the fifth run
                // finishes the activity.
                maxCount--;
                tv_time.setText(maxCount + "");
                handler.postDelayed(this, 1 * 1000);//递归调用
            }else{
                tv_time.setVisibility(View.INVISIBLE);
                finish();    // 倒计时完成后退出倒计时页面
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending run keeps it from touching tv_time or calling finish after
        // destruction.
        handler.removeCallbacks(runnable);
        if(bit!=null&&!bit.isRecycled()){
            bit.recycle();
            bit = null;
        }
        if(newBit!=null&&!newBit.isRecycled()){
            newBit.recycle();
            newBit = null;
        }
    }
    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
