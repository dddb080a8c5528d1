/*
 * Screen where a student answers a subjective question by drawing on a board whose starting
 * background is the question image passed in the launching intent. onCreate decodes and scales
 * that image and starts an elapsed-time display. onViewClicked then dispatches toolbar taps:
 * toggling a zoomable snapshot, picking pen colour and stroke style from popups, undo, clear, and
 * inserting a gallery photo, a camera photo or text. Camera use first passes a permission request
 * whose success callback launches capture; gallery and camera results return through
 * onActivityResult and replace the board background. Submitting packs the drawing, the student
 * number and the elapsed time into a packet sent over the shared socket, and then closes the
 * screen.
 */
package com.mirotia.classroom.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.SubjectivityPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DensityUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.ColorPopWindow;
import com.mirotia.classroom.view.InsertPopWindow;
import com.mirotia.classroom.view.LinePopWindow;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.ScrawlBoardView;
import com.mirotia.classroom.view.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SubjectivityActivity extends BaseActivity {

    /**
     * These annotated fields are filled by the companion ViewBinder, so they are usable only after
     * binding and are set back to null by its unbind.
     */
    @Bind(R.id.sub_time)
    PercentChronometer sub_time;
    @Bind(R.id.zoom_iv)
    TouchImageView zoom_iv;
    @Bind(R.id.board_view)
    ScrawlBoardView boardView;
    @Bind(R.id.sub_drag_iv)
    ImageView sub_drag_iv;
    @Bind(R.id.sub_color_iv)
    ImageView sub_color_iv;
    @Bind(R.id.sub_paint_iv)
    ImageView sub_paint_iv;
    @Bind(R.id.sub_backout_iv)
    ImageView sub_backout_iv;
    @Bind(R.id.sub_clear_iv)
    ImageView sub_clear_iv;
    @Bind(R.id.sub_insert_iv)
    ImageView sub_insert_iv;
    @Bind(R.id.submit_btn)
    Button submit_btn;
    /**
     * A countdown whose finish performs the same submission as the submit button.
     */
    private MyCount mc;
    /**
     * Stays empty until openCamera sets it, and onActivityResult refuses a camera result while it
     * is empty.
     */
    String photoPath = "";
    InsertPopWindow insertPopWindow;
    LinePopWindow linePopWindow;
    ColorPopWindow colorPopWindow;
    public SocketUtil socketUtil;
    /**
     * Raw bytes of the question image, taken from the "backBp" intent extra.
     */
    byte[] backBp;
    /**
     * These bitmaps are kept as fields so that onDestroy can recycle whichever of them were
     * created.
     */
    private Bitmap bitmap, photo, newBit, bit;
    /**
     * A single stream field shared by the camera and gallery branches of onActivityResult, and
     * closed in each branch's finally block.
     */
    private FileInputStream is = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is registered in two of the application's activity lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjectivity);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        socketUtil = SocketUtil.getInstance(this);
        backBp = getIntent().getByteArrayExtra("backBp");
        bitmap = ByteUtil.bytesToBitmap(backBp);
        // The decoded question image is scaled to the width and height fields before it becomes
        // the board background.
        newBit = BitmapUtil.zoomImg_new(bitmap, width, height);
        // The background is set only when the bytes decoded to a bitmap; otherwise the board keeps
        // its default.
        if (bitmap != null) {
            Log.e("180302", "主管题图片大小： bitmap.getByteCount()=" + bitmap.getByteCount() + "，" + "newBit.getByteCount()=" + newBit.getByteCount());
            boardView.setBackgroud(newBit);
        }
        // The "%s" format shows the elapsed time with no surrounding text, which lets submission
        // strip the colons and parse what is left as a number.
        sub_time.setFormat("%s");
        sub_time.start();
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @OnClick({R.id.sub_drag_iv, R.id.sub_color_iv, R.id.sub_paint_iv, R.id.sub_backout_iv, R.id.sub_clear_iv, R.id.sub_insert_iv, R.id.submit_btn})
    public void onViewClicked(View view) {
        // Every bound clickable view arrives here, and the view id selects the action.
        switch (view.getId()) {
            case R.id.sub_drag_iv:
                // Each tap flips between drawing mode and a zoomable read-only view.
                isDrag = !isDrag;
                if (isDrag) {
                    sub_drag_iv.setImageResource(R.drawable.sub_drag_select);
                    // The zoom view shows a snapshot taken at this moment while the board is
                    // hidden, so drawing resumes only after toggling back.
                    zoom_iv.setImageBitmap(boardView.getScrawlBoardBitmap());
                    zoom_iv.setVisibility(View.VISIBLE);
                    boardView.setVisibility(View.GONE);
                } else {
                    sub_drag_iv.setImageResource(R.drawable.sub_drag_btn);
                    zoom_iv.setVisibility(View.GONE);
                    // The zoom is reset so that the next snapshot opens at its default scale.
                    zoom_iv.resetZoom();
                    boardView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sub_color_iv:
                // The icon stays highlighted until the popup's dismiss listener restores it.
                sub_color_iv.setImageResource(R.drawable.sub_color_select);
                // The popup is created on first use and reused afterwards.
                if (colorPopWindow == null) {
                    colorPopWindow = new ColorPopWindow(this);
                }
                // The negative offsets place the popup 120dp to the left of and 40dp above the
                // anchor's bottom-left corner.
                colorPopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 40));
                // Both listeners are set again on every tap, each replacing the one set before it.
                colorPopWindow.setOnColorSelected(new ColorPopWindow.OnColorSelected() {
                    @Override
                    public void colorSelected(int type) {
                        boardView.setPaintType(type);
                    }
                });
                colorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_color_iv.setImageResource(R.drawable.sub_color_btn);
                    }
                });
                break;
            case R.id.sub_paint_iv:
                sub_paint_iv.setImageResource(R.drawable.sub_paint_select);
                if (linePopWindow == null) {
                    linePopWindow = new LinePopWindow(this);
                }
                linePopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 40));
                linePopWindow.setOnLineSelected(new LinePopWindow.OnLineSelected() {
                    @Override
                    public void lineSelected(int type) {
                        // POP_LINE sets only the line flag and leaves the dashed flag as the last
                        // choice left it. POP_FREEDOM clears both flags, and POP_WAVE sets dashed
                        // while clearing line.
                        switch (type) {
                            case LinePopWindow.POP_FREEDOM:
                                boardView.setDashed(false);
                                boardView.setLine(false);
                                break;
                            case LinePopWindow.POP_LINE:
                                boardView.setLine(true);
                                break;
                            case LinePopWindow.POP_WAVE:
                                boardView.setDashed(true);
                                boardView.setLine(false);
                                break;
                        }
                    }
                });
                linePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_paint_iv.setImageResource(R.drawable.sub_paint_btn);
                    }
                });
                break;
            case R.id.sub_backout_iv:
                // Removes the most recent stroke from the board.
                boardView.cancelPath();
                break;
            case R.id.sub_clear_iv:
                // Asks for confirmation before clearing, because a cleared board cannot be
                // restored. Cancel passes a null listener and only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提醒").setMessage("清除之后不可恢复，确定要清除？").setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boardView.clearScrawlBoard();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.sub_insert_iv:
                sub_insert_iv.setImageResource(R.drawable.sub_insert_select);
                if (insertPopWindow == null) {
                    insertPopWindow = new InsertPopWindow(this);
                }
                // Uses the same left offset as the other popups but shifts this one 100dp up
                // instead of 40dp.
                insertPopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 100));
                insertPopWindow.setOnInsertSelected(new InsertPopWindow.OnInsertSelected() {
                    @Override
                    public void insertSelected(int type) {
                        switch (type) {
                            case InsertPopWindow.POP_PHONE:
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 200 is the one onActivityResult matches for a
                                // gallery pick.
                                startActivityForResult(intent, 200);
                                break;
                            case InsertPopWindow.POP_CAMERA:
                                // Request code 100 matches the @PermissionSuccess and
                                // @PermissionFail methods, so PermissionGen calls openCamera or
                                // failOpenCamera depending on the outcome.
                                PermissionGen.needPermission(SubjectivityActivity.this, 100, Manifest.permission.CAMERA);
                                break;
                            case InsertPopWindow.POP_PY:
                                final EditText et = new EditText(SubjectivityActivity.this);
                                // The field is prefilled with the board's current text so the user
                                // can edit it rather than retype it.
                                if (!boardView.getText().isEmpty()) {
                                    et.setText(boardView.getText());
                                }
                                new AlertDialog.Builder(SubjectivityActivity.this)
                                        .setTitle("插入文字").setView(et)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String input = et.getText().toString();
                                                // Empty input only shows a toast and leaves the
                                                // board text unchanged.
                                                if (input.equals("")) {
                                                    Toast.makeText(getApplicationContext(), "插入的文字不能为空！" + input, Toast.LENGTH_LONG).show();
                                                } else {
                                                    boardView.setText(input);
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setNegativeButton("取消", null).show();
                                break;
                        }
                    }
                });
                insertPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sub_insert_iv.setImageResource(R.drawable.sub_insert_btn);
                    }
                });
                break;
            case R.id.submit_btn:
                // The button is disabled and greyed before anything is sent, so a second tap
                // cannot send another packet.
                submit_btn.setEnabled(false);
                submit_btn.setBackgroundResource(R.drawable.btn_submit_gray_click);
                // For example, a display of "01:23" becomes "0123", which Integer.valueOf parses
                // as 123.
                String temp = sub_time.getText().toString().replace(":", "");
                bit = boardView.getScrawlBoardBitmap();
                SubjectivityPacket subjectivityPacket = new SubjectivityPacket();
                subjectivityPacket.command = Constants.COMMAND_SUBJECTIVITY_SUBMIT;
                subjectivityPacket.param = 2;
                // The student number falls back to 0 when no "student_no" preference has been
                // stored.
                subjectivityPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                subjectivityPacket.duration = Integer.valueOf(temp);
                subjectivityPacket.image = ByteUtil.bitmapToBytes(bit);
                socketUtil.sendPacket(subjectivityPacket);
                // The activity closes right after handing the packet to the socket.
                finish();
                break;
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
        Log.e("180228", "调用相机");
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //获取拍照照片保存的路径
        photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + "text.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.mirotia.classroom.fileprovider",  new File(photoPath));
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        }
        // Request code 0 is the one onActivityResult treats as a camera capture. The camera writes
        // to the same fixed path on every call.
        startActivityForResult(openCameraIntent, 0);
    }

    @PermissionFail(requestCode = 100)
    public void failOpenCamera() {
        showToast("获取拍照权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded so that PermissionGen can invoke the annotated success or
        // failure method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("180228", "调用相机返回requestCode：" + requestCode + "调用相机返回photoPath：" + photoPath);
            // Both branches require RESULT_OK, so a cancelled pick or capture changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 0) {
                    if (TextUtils.isEmpty(photoPath)) {
                        Toast.makeText(getApplicationContext(), "未获取到拍照图片", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Log.e("180228", "调用相机返回photoPath：" + photoPath);
                        try {
                            is = new FileInputStream(photoPath);
                            photo = BitmapFactory.decodeStream(is);
                            boardView.setBackgroud(BitmapUtil.zoomImg_CAPTURE(photoPath, photo, width, height));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            // After the scaled image has been handed to the board, the stream is
                            // closed and the decoded photo is recycled.
                            try {
                                is.close();
                                photo.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 200) {
                    String imgPath = "";
                    try {
                        // The picked content URI is resolved to a file path through the MediaStore
                        // DATA column, and that file is then decoded the same way as a camera
                        // photo.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imgPath = cursor.getString(columnIndex);
                        cursor.close();
                        if (!TextUtils.isEmpty(imgPath)) {
                            is = new FileInputStream(imgPath);
                            photo = BitmapFactory.decodeStream(is);
                            boardView.setBackgroud(BitmapUtil.zoomImg_CAPTURE(imgPath, photo, width, height));
                        } else {
                            Toast.makeText(getApplicationContext(), "未获取到选择的图片", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                            photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    }

    /**
     * Starts false, so the board is visible and drawable when the screen opens.
     */
    boolean isDrag = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only when it exists and is not already recycled, and is then set
        // to null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
            bit = null;
        }
        if (newBit != null && !newBit.isRecycled()) {
            newBit.recycle();
            newBit = null;
        }
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
        }
        // The board is asked to release its own bitmaps as well.
        boardView.bitmapRecycled();
        System.gc();
    }

    /**
     * A CountDownTimer that shows the remaining seconds on the submit button and submits
     * automatically when it ends.
     */
    public class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sends the same packet as the submit button and also marks the button as submitted.
            submit_btn.setEnabled(false);
            submit_btn.setText("已提交");
            submit_btn.setBackgroundResource(R.drawable.btn_submit_gray_click);
            String temp = sub_time.getText().toString().replace(":", "");
            bit = boardView.getScrawlBoardBitmap();
            SubjectivityPacket subjectivityPacket = new SubjectivityPacket();
            subjectivityPacket.command = Constants.COMMAND_SUBJECTIVITY_SUBMIT;
            subjectivityPacket.param = 2;
            subjectivityPacket.studentNo = (int) SharedPreferencesUtil.get(SubjectivityActivity.this, "student_no", 0);
            subjectivityPacket.duration = Integer.valueOf(temp);
            subjectivityPacket.image = ByteUtil.bitmapToBytes(bit);
            socketUtil.sendPacket(subjectivityPacket);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick. Integer division floors the label, so
            // 4500 ms left shows as 4s.
            submit_btn.setClickable(false);
            submit_btn.setText("准备" + millisUntilFinished / 1000 + "s");
        }
    }
}
