/*
 * Shows the picture of a written-answer question, passed as bytes in the intent, scaled to the
 * screen and turned 270 degrees when the saved language is "mn". Tapping pinyin opens an input
 * dialog through DialogUtil. Its confirm listener stores the trimmed text in submitStr and shows
 * it in the movable text view. Tapping submit sends submitStr with the student number as a
 * write-submit packet over the shared socket, then closes the screen. Analytics sessions follow
 * onResume and onPause, and both bitmaps are recycled on destroy.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.BulletPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DialogUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.MoveTextView;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 答写题页面
 */

public class WriteActivity_New extends BaseActivity {

    @Bind(R.id.touch_view)
    TouchImageView touch_view;
    @Bind(R.id.pinyin)
    ImageView pinyin;
    @Bind(R.id.submit)
    PercentTextView submit;
    String submitStr = "";
    byte[] backBp;
    Bitmap bitmap;
    Bitmap newBit;
    @Bind(R.id.text_type)
    TextView text_type;
    MoveTextView mTv;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bullet2);
        text_type.setText("答写题");
        AyxApplication.getInstance().addActivity(this);//把此activity添加到AyxApplication中
        AyxApplication.getInstance().addLessionActivity(this);//把此activity添加到AyxApplication中
        // The movable text view is not a bound field, so it is fetched here, before any confirm
        // listener can write to it.
        mTv = (MoveTextView) findViewById(R.id.movetv);

        backBp = getIntent().getByteArrayExtra("backBp");

        bitmap = ByteUtil.bytesToBitmap(backBp);
        newBit = BitmapUtil.zoomImg(bitmap, width, height);


        // The match ignores case, so "MN" also rotates the scaled image by 270 degrees, and newBit
        // then holds the rotated bitmap.
        String sta = SharedPreferencesUtil.GetLanguage(getApplicationContext());
        if ("mn".equalsIgnoreCase(sta)) {
            newBit = BitmapUtil.adjustPhotoRotation(newBit, 270);
        }
        if (bitmap != null) {
            Log.e("180302", "答写题图片大小： " + "bitmap.getByteCount()=" + bitmap.getByteCount() + "，newBit.getByteCount()=" + newBit.getByteCount());
            touch_view.setImageBitmap(newBit);
        }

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

    @OnClick({R.id.submit, R.id.pinyin, R.id.movetv})
    public void onViewClicked(View view) {
        // Taps on movetv reach this method too but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.pinyin:
                // The current answer is handed to the dialog along with the confirm and cancel
                // listeners defined below.
                DialogUtil.ShowDialog_Input(WriteActivity_New.this, submitStr, listener_sure, listener_cancel,0);
                break;

            case R.id.submit:
                if (submitStr.equals("")) {
                    showToast_New(R.string.kongdanmu);
                } else {
                    // Disabled before sending so a second tap cannot send the packet twice while
                    // the activity finishes.
                    submit.setEnabled(false);
                    BulletPacket bulletPacket = new BulletPacket();
                    bulletPacket.command = Constants.COMMAND_WRITE_SUBMIT;
                    bulletPacket.param = 0;
                    // Falls back to 0 when no student number has been saved.
                    bulletPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                    bulletPacket.answer = submitStr;
                    SocketUtil.socketUtil.sendPacket(bulletPacket);
                    finish();
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (newBit != null && !newBit.isRecycled()) {
            newBit.recycle();
            newBit = null;
        }

        System.gc();
    }

    /**
     * Created along with the activity instance, so it exists before any pinyin tap opens the
     * dialog.
     */
    private View.OnClickListener listener_sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the dialog's shared input field. Because of the trim, an entry of only spaces
            // counts as empty, and " ab " is stored as "ab".
            String input = DialogUtil.Input_eText.getText().toString().trim();
            if (input.equals("")) {
                showToast_New(R.string.kongdanmu);
            } else {
                submitStr = input;
                mTv.setVisibility(View.VISIBLE);
                mTv.setText(submitStr);
                DialogUtil.cancelDialog();
            }
        }
    };


    private View.OnClickListener listener_cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.cancelDialog();
        }
    };

}
