/*
 * Lets a student write a bullet-comment answer over a background image and send it as a packet.
 * The image arrives as bytes in the "backBp" extra; it is decoded, scaled to width and height,
 * rotated for the "mn" language setting and shown in touch_view. The pinyin button opens an input
 * dialog, and confirming it stores the text in submitStr and shows it on the moving text view. The
 * submit button then sends a BulletPacket through SocketUtil and closes the screen.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BulletActivity extends BaseActivity {
    @Bind(R.id.touch_view)
    TouchImageView touch_view;
    @Bind(R.id.pinyin)
    ImageView pinyin;
    @Bind(R.id.submit)
    PercentTextView submit;
    @Bind(R.id.text_type)
    TextView text_type;

    Bitmap bitmap;
    byte[] backBp;
    MoveTextView mTv;
    Bitmap newBit;
    /**
     * Starts empty and changes only when the dialog is confirmed with non-blank text; submit
     * refuses to send while it is empty.
     */
    String submitStr = "";
    private View.OnClickListener listener_sure = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads DialogUtil's static input field, so this listener depends on the dialog opened
            // by ShowDialog_Input being the current one.
            String input = DialogUtil.Input_eText.getText().toString().trim();
            // Blank or whitespace-only input shows a toast and leaves the dialog open, and any
            // earlier submitStr is kept.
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
        public void onClick(View v) {
            DialogUtil.cancelDialog();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bullet2);
        text_type.setText("弹幕题");
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        // mTv has no @Bind field, so it is looked up here after the content view is set.
        mTv = (MoveTextView) findViewById(R.id.movetv);
        backBp = getIntent().getByteArrayExtra("backBp");
        bitmap = ByteUtil.bytesToBitmap(backBp);

        //按屏幕尺寸缩放
        newBit = BitmapUtil.zoomImg(bitmap, width, height);
        String sta = SharedPreferencesUtil.GetLanguage(getApplicationContext());
        // The comparison ignores case and is written constant-first, so a null language value
        // simply skips the 270-degree rotation.
        if ("mn".equalsIgnoreCase(sta)) {
            newBit = BitmapUtil.adjustPhotoRotation(newBit, 270);
        }

        // The check is on the decoded bitmap, but the scaled and possibly rotated copy is what is
        // displayed.
        if (bitmap != null) {
            touch_view.setImageBitmap(newBit);
        }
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


    @OnClick({R.id.submit, R.id.pinyin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // An empty answer shows the same toast as a blank dialog entry and sends nothing.
                if (submitStr.equals("")) {
                    showToast_New(R.string.kongdanmu);
                    break;
                } else {
                    // Disabling the button first stops a second tap from sending another packet
                    // before finish takes effect.
                    submit.setEnabled(false);
                    BulletPacket bulletPacket = new BulletPacket();
                    bulletPacket.command = Constants.COMMAND_BULLET_SUBMIT;
                    bulletPacket.param = 0;
                    // The student number comes from preferences, defaulting to 0, and is cast to
                    // int for the packet.
                    bulletPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                    bulletPacket.answer = submitStr;
                    SocketUtil.getInstance(this).sendPacket(bulletPacket);
                    // The screen closes after one send, and onDestroy then releases the bitmaps.
                    finish();
                }
                break;
            case R.id.pinyin:
                // The dialog opens prefilled with the current answer; 50 is passed on to
                // DialogUtil as given.
                DialogUtil.ShowDialog_Input(BulletActivity.this, submitStr, listener_sure, listener_cancel, 50);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a bitmap from being recycled twice, for example when both
        // fields point to the same object.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != newBit && !newBit.isRecycled()) {
            newBit.recycle();
            newBit = null;
        }
        // Asks for a garbage collection after the bitmap memory has been released.
        System.gc();
    }
}
