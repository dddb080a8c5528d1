/*
 * Shows a picture that arrives as bytes in the intent, scaled to the screen, and collects a typed
 * answer for it. Tapping pinyin opens a dialog whose confirmed text is stored in submitStr and
 * drawn over the picture. Tapping submit sends that text with the student number as a write-submit
 * packet over the shared socket, then closes the screen. submitStr is the state shared between the
 * dialog and submit, and both bitmaps are recycled when the activity is destroyed.
 */
package com.mirotia.classroom.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.BulletPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.TouchImageView;

public class WriteActivity extends BaseActivity {

    @Bind(R.id.touch_view)
    TouchImageView touch_view;
    @Bind(R.id.pinyin)
    ImageView pinyin;
    @Bind(R.id.submit)
    Button submit;
    String submitStr = "";
    byte[] backBp;
    Bitmap bitmap;
    Bitmap newBit;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bullet1);

        AyxApplication.getInstance().addActivity(this);//把此activity添加到AyxApplication中
        AyxApplication.getInstance().addLessionActivity(this);//把此activity添加到AyxApplication中

        // Null when the launching intent carries no "backBp" extra.
        backBp = getIntent().getByteArrayExtra("backBp");

        bitmap = ByteUtil.bytesToBitmap(backBp);
        // Scaled to the width and height inherited from BaseActivity; this copy, not the decoded
        // original, is what gets displayed and written on.
        newBit = BitmapUtil.zoomImg(bitmap, width, height);
        if (bitmap != null) {
            Log.e("180302", "答写题图片大小： " + "bitmap.getByteCount()=" + bitmap.getByteCount() + "，newBit.getByteCount()=" + newBit.getByteCount());
            touch_view.setImageBitmap(newBit);
        }
    }

    @OnClick({R.id.submit, R.id.pinyin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pinyin:
                final EditText et = new EditText(this);
                // Reopening the dialog pre-fills the last accepted answer with the cursor at its
                // end, so it can be edited rather than retyped.
                if (!submitStr.isEmpty()) {
                    et.setText(submitStr);
                    et.setSelection(submitStr.length());
                }

                new AlertDialog.Builder(this).setTitle("请填写你的答案").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        String input = et.getText().toString();
                        // An empty entry only shows a toast and leaves the earlier answer in
                        // submitStr unchanged.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "答案不能为空！", Toast.LENGTH_LONG).show();
                        } else {
                            submitStr = input;
                            // The answer is drawn centred on newBit in black at size 30, and the
                            // result replaces the displayed image.
                            touch_view.setImageBitmap(
                                    BitmapUtil.drawTextToCenter(WriteActivity.this, newBit, submitStr, 30, Color.BLACK));
                            dia.dismiss();
                        }
                    }
                }).setNegativeButton("取消", null).show();

                break;

            case R.id.submit:
                if (submitStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "答案不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    // Disabled before sending so a second tap cannot queue another packet while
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

        // Each bitmap is recycled at most once and its field is cleared, so a later check sees
        // null rather than a recycled bitmap.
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

}
