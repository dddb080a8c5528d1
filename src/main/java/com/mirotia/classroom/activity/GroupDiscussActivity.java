/*
 * Runs a student's group-discussion screen: a scrawl board on which the student draws, picks color
 * and line style, inserts text or a photo, then submits the drawing over the socket as a group
 * packet. Group membership is read from shared preferences (leader_no, student_no, group_id).
 * notifyGroup uses those values to decide whether leader_tv is shown, exit_group uses them to stop
 * a leader from leaving, and submit uses them to fill the packet. onDestroy resets leader_no and
 * group_id to 0. A receiver registered in onCreate refreshes the leader label on NOTI_ACTION and
 * closes this screen on FINISH_ACTION, while photos pass through a permission request and
 * onActivityResult before becoming the board background.
 */
package com.mirotia.classroom.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.GroupExitPacket;
import com.mirotia.classroom.bean.GroupSubmitPacket;
import com.mirotia.classroom.bean.LeaderAskPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DensityUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.ColorPopWindow;
import com.mirotia.classroom.view.InsertPopWindow;
import com.mirotia.classroom.view.LinePopWindow;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.ScrawlBoardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GroupDiscussActivity extends BaseActivity {
    @Bind(R.id.board_view)
    ScrawlBoardView boardView;
    @Bind(R.id.sub_color_iv)
    ImageView sub_color_iv;
    @Bind(R.id.sub_paint_iv)
    ImageView sub_paint_iv;
    @Bind(R.id.sub_insert_iv)
    ImageView sub_insert_iv;
    @Bind(R.id.group_name) //小组名称
    PercentTextView group_name;
    @Bind(R.id.leader_tv) //组长
    PercentTextView leader_tv;
    @Bind(R.id.submit_btn) //提交
    ImageView submit_btn;

    /**
     * Group index from the launching intent's "position" extra, defaulting to 1; it is sent as
     * groupIndex in the leader request.
     */
    private int position;
    private String name;

    ColorPopWindow colorPopWindow;
    LinePopWindow linePopWindow;
    InsertPopWindow insertPopWindow;
    /**
     * bit holds the board snapshot only between capture and sending on submit. newBit is the
     * background made in onCreate. onDestroy recycles both if they are still alive.
     */
    Bitmap bit;
    Bitmap newBit;
    /**
     * Set by openCamera to the capture file path. The request-0 branch of onActivityResult reads
     * the photo back from this path and shows a toast when it is still empty.
     */
    String photoPath = "";
    // 用于读取拍照或相册选取的图片文件
    private FileInputStream is = null;
    /**
     * Image decoded from the camera file or the gallery pick. It is recycled in the finally block
     * right after the board has been given the scaled result.
     */
    Bitmap photo = null;
    /**
     * While true, onKeyDown swallows the back key. It becomes false only when leader_tv opens the
     * discussion screen; after that, back is handled normally.
     */
    private boolean backAllowed = true;
    /**
     * Set true by notifyGroup. Until then, submit refuses with a toast.
     */
    private boolean haveLeader = false; //此小组是否有组长

    /**
     * Public so that senders can address this receiver; the same strings are added to the
     * IntentFilter in onCreate.
     */
    public static final String NOTI_ACTION = "groupDisscussAction";
    public static final String FINISH_ACTION = "groupDisscussFinishAction";

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter are delivered, so one of these branches
            // runs for each broadcast.
            if (intent.getAction().equals(NOTI_ACTION)) {
                notifyGroup();
            } else if (intent.getAction().equals(FINISH_ACTION)) {
                // Passes ChooseGroupActivity's own finish action on before finishing this screen,
                // so both screens are told to close.
                sendBroadcast(new Intent(ChooseGroupActivity.FINISH_ACTION));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_discuss);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        // name and position come from the launching intent. The name is shown in group_name and
        // later parsed by notifyGroup.
        name = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", 1);
        group_name.setText(name);
        // The background is sized to 80% of the inherited width and height. For example, 1920x1200
        // gives (int)1536.0 by (int)960.0 = 1536x960.
        newBit = BitmapUtil.createBitmap_New(newBit, (int) (width * 0.8), (int) (height * 0.8));
        boardView.setBackgroud(newBit);

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // lifetime of this activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FINISH_ACTION);
        intentFilter.addAction(NOTI_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * 收到分组通知后更新组长显示
     */
    private void notifyGroup() {
        // Both values default to 0. With neither stored they are equal, so this student is treated
        // as the leader and the label is shown.
        int leader_no = (int) SharedPreferencesUtil.get(this, "leader_no", 0);
        int student_no = (int) SharedPreferencesUtil.get(this, "student_no", 0);

        // Any group notification marks the group as having a leader, and this is the only place
        // that unlocks submit.
        haveLeader = true;
        if (leader_no != student_no) {
            leader_tv.setVisibility(View.GONE);
        } else {
            leader_tv.setVisibility(View.VISIBLE);
            Log.e("180522", "name=" + name + "," + name.length());
            // Only a three-character name yields a label. Its middle character, substring(1, 2),
            // is prefixed to the leader suffix; for a name "ABC" the label starts with "B". Empty
            // names and names of any other length hide the label.
            if (!TextUtils.isEmpty(name) && name.length() == 3) {
                String s = name.substring(1, 2);
                Log.e("180522", "s=" + s);
                leader_tv.setText(s + "组 组长");
            } else {
                leader_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @OnClick({R.id.sub_backout_iv, R.id.sub_clear_iv, R.id.sub_color_iv, R.id.sub_paint_iv, R.id.sub_insert_iv, R.id.submit_btn, R.id.leader_tv, R.id.exit_group})
    public void onViewClicked(View view) {
        // One handler serves all eight clickable views and branches on the clicked view's id.
        switch (view.getId()) {
            case R.id.sub_backout_iv: //取消上一笔（上一步）
                boardView.cancelPath();
                break;
            case R.id.sub_clear_iv: //清空涂鸦
                // Clearing cannot be undone, so it runs only from the dialog's positive button;
                // the negative button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提醒")
                        .setMessage("清除之后不可恢复，确定要清除？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boardView.clearScrawlBoard();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.exit_group://退出分组
                // Only a non-leader may leave. The exit packet carries the stored student and
                // group ids. leader_no and group_id are then reset to 0 before finishing, the same
                // reset that onDestroy does.
                int leader_no = (int) SharedPreferencesUtil.get(this, "leader_no", 0);
                int student_no = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                if (leader_no != student_no) {
                    GroupExitPacket groupExitPacket = new GroupExitPacket();
                    groupExitPacket.command = Constants.COMMAND_GROUP_EXIT;
                    groupExitPacket.param = 0;
                    groupExitPacket.studentNo = (int) SharedPreferencesUtil.get(GroupDiscussActivity.this, "student_no", 0);
                    groupExitPacket.groupId = (int) SharedPreferencesUtil.get(GroupDiscussActivity.this, "group_id", 0);
                    SocketUtil.getInstance(this).sendPacket(groupExitPacket);
                    SharedPreferencesUtil.put(this, "leader_no", 0);
                    SharedPreferencesUtil.put(this, "group_id", 0);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "组长不可以退出分组", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sub_color_iv: //选择画笔颜色
                // The icon shows its selected state while the popup is open, and the dismiss
                // listener below restores it.
                sub_color_iv.setImageResource(R.drawable.sub_color_select);
                // The popup is created on first use and kept. Its selection and dismiss callbacks
                // are set again on every open.
                if (colorPopWindow == null) {
                    colorPopWindow = new ColorPopWindow(this);
                }
                // Negative offsets shift the popup left and up from the button. The 120 and 40
                // values pass through DensityUtil.dip2px before use.
                colorPopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 40));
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
            case R.id.sub_paint_iv: //画笔粗细
                sub_paint_iv.setImageResource(R.drawable.sub_paint_select);
                if (linePopWindow == null) {
                    linePopWindow = new LinePopWindow(this);
                }
                linePopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 40));
                linePopWindow.setOnLineSelected(new LinePopWindow.OnLineSelected() {
                    @Override
                    public void lineSelected(int type) {
                        // POP_FREEDOM clears both dashed and line. POP_WAVE sets dashed and clears
                        // line. POP_LINE only sets line and leaves the dashed flag as it was.
                        switch (type) {
                            case LinePopWindow.POP_FREEDOM: //细线
                                boardView.setDashed(false);
                                boardView.setLine(false);
                                break;
                            case LinePopWindow.POP_LINE: //粗线
                                boardView.setLine(true);
                                break;
                            case LinePopWindow.POP_WAVE: //虚线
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
            case R.id.sub_insert_iv: //选择插入方式
                sub_insert_iv.setImageResource(R.drawable.sub_insert_select);
                if (insertPopWindow == null) {
                    insertPopWindow = new InsertPopWindow(this);
                }
                // This popup is lifted by 100 instead of 40, unlike the color and line popups.
                insertPopWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 100));
                insertPopWindow.setOnInsertSelected(new InsertPopWindow.OnInsertSelected() {
                    @Override
                    public void insertSelected(int type) {
                        switch (type) {
                            case InsertPopWindow.POP_PY: //文字
                                // The editor is prefilled with the board's current text whenever
                                // the board already holds some.
                                final EditText et = new EditText(GroupDiscussActivity.this);
                                if (!boardView.getText().isEmpty()) {
                                    et.setText(boardView.getText());
                                }
                                new AlertDialog.Builder(GroupDiscussActivity.this)
                                        .setTitle("插入文字")
                                        .setView(et)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String input = et.getText().toString();
                                                // Empty input only shows a toast and leaves the
                                                // board text unchanged; any other input replaces it.
                                                if (input.equals("")) {
                                                    Toast.makeText(getApplicationContext(), "插入的文字不能为空！" + input, Toast.LENGTH_LONG).show();
                                                } else {
                                                    boardView.setText(input);
                                                    dialog.dismiss();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                                break;
                            case InsertPopWindow.POP_CAMERA: //拍照
                                // The camera waits for the permission result. Request code 100
                                // routes to openCamera on success or failOpenCamera on failure
                                // through the annotations on those methods.
                                PermissionGen.needPermission(GroupDiscussActivity.this, 100, Manifest.permission.CAMERA);
                                break;
                            case InsertPopWindow.POP_PHONE: //相册
                                // The gallery pick uses request code 200, which onActivityResult
                                // resolves to a file path.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 200);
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
            case R.id.leader_tv: //查看讨论，或发送组长请求
                // The label's text picks the action. Either of two fixed captions opens the
                // discussion screen. Any other text, such as the leader label written by
                // notifyGroup, sends a leader request for this group's position.
                if (leader_tv.getText().equals("查看讨论") || leader_tv.getText().equals("答案推荐")) {
                    // Leaving for the discussion screen re-enables the normal back key in this
                    // activity.
                    backAllowed = false;
                    int leadNo = (int) SharedPreferencesUtil.get(this, "leader_no", 0);
                    int studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                    Intent intent = new Intent(this, DiscussActivity.class);
                    intent.putExtra("studentNo", studentNo);
                    intent.putExtra("leadNo", leadNo);
                    // isLeader is true only when the stored leader and student numbers are equal,
                    // including when both are the default 0.
                    if (leadNo != studentNo) {
                        intent.putExtra("isLeader", false);
                    } else {
                        intent.putExtra("isLeader", true);
                    }
                    startActivity(intent);
                } else {
                    LeaderAskPacket leaderAskPacket = new LeaderAskPacket();
                    leaderAskPacket.command = Constants.COMMAND_LEADER_ASK;
                    leaderAskPacket.param = 0;
                    leaderAskPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                    leaderAskPacket.groupIndex = position;
                    SocketUtil.getInstance(this).sendPacket(leaderAskPacket);
                }
                break;
            /**提交*/
            case R.id.submit_btn:
                // Returning here skips the snapshot and the packet entirely, so nothing is sent
                // until notifyGroup has run.
                if (!haveLeader) {
                    showToast("该组没有组长,不可提交");
                    return;
                }
                // After the snapshot is taken the button is disabled and grayed, and no code in
                // this class enables it again.
                bit = boardView.getScrawlBoardBitmap();
                submit_btn.setEnabled(false);
                submit_btn.setImageResource(R.drawable.sub_submit_gray_click);

                int leadNo = (int) SharedPreferencesUtil.get(this, "leader_no", 0);
                int studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                GroupSubmitPacket groupSubmitPacket = new GroupSubmitPacket();
                groupSubmitPacket.command = Constants.COMMAND_GROUP_COMMIT;
                // Both param and leaderNo carry the stored leader number. studentNo is read from
                // preferences once more.
                groupSubmitPacket.param = leadNo;
                groupSubmitPacket.studentNo = (int) SharedPreferencesUtil.get(GroupDiscussActivity.this, "student_no", 0);
                groupSubmitPacket.leaderNo = leadNo;
                // The snapshot is turned into bytes before it is recycled below; only the byte
                // array goes into the packet.
                groupSubmitPacket.image = ByteUtil.bitmapToBytes_Discuss(bit);
                SocketUtil.getInstance(this).sendPacket(groupSubmitPacket);
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                    bit = null;
                }

                Intent intent = new Intent(this, DiscussActivity.class);
                intent.putExtra("studentNo", studentNo);
                intent.putExtra("leadNo", leadNo);
                if (leadNo != studentNo) {
                    intent.putExtra("isLeader", false);
                } else {
                    intent.putExtra("isLeader", true);
                }
                startActivity(intent);
                // ChooseGroupActivity is told to finish after the discussion screen starts. This
                // activity does not finish itself here.
                sendBroadcast(new Intent(ChooseGroupActivity.FINISH_ACTION));
                break;
            default:
                break;
        }
    }

    /**
     * Runs once camera permission is granted for request code 100. The photo is written to one
     * fixed file in external storage, so each capture overwrites the last, and the result comes
     * back as request code 0.
     */
    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
        Log.e("180228", "调用相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + "text.jpg";
        // From Android N a file Uri cannot be handed to another app. The path is therefore wrapped
        // by the app's FileProvider with read permission granted, while older versions get the
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(this, "com.mirotia.classroom.fileprovider", new File(photoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        }
        startActivityForResult(intent, 0);
    }

    @PermissionFail(requestCode = 100)
    public void failOpenCamera() {
        showToast("获取拍照权限失败");
    }

    /**
     * Forwards every permission result to PermissionGen, which calls the method annotated with the
     * matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("180228", "GroupDiscussActivity--onDestroy");
        // Each bitmap is recycled only when present and not yet recycled, then nulled, so a second
        // pass does nothing.
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
            bit = null;
            Log.e("180228", "GroupDiscussActivity--onDestroy--bit");
        }
        if (newBit != null && !newBit.isRecycled()) {
            newBit.recycle();
            newBit = null;
            Log.e("180228", "GroupDiscussActivity--onDestroy--newBit");
        }
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
            photo = null;
            Log.e("180228", "GroupDiscussActivity--onDestroy--photo");
        }
        boardView.bitmapRecycled();

        // Clearing the group keys here means any screen opened later reads leader_no and group_id
        // as 0.
        SharedPreferencesUtil.put(this, "leader_no", 0);
        SharedPreferencesUtil.put(this, "group_id", 0);
        System.gc();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the camera capture, read back from photoPath. Request 200 below is the
        // gallery pick. Both decode the file, scale it with the inherited width and height, and
        // set the result as the board background.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (TextUtils.isEmpty(photoPath)) {
                Toast.makeText(getApplicationContext(), "未获取到拍照图片", Toast.LENGTH_LONG).show();
                return;
            }
            Log.e("180228", "调用相机返回photoPath：" + photoPath);
            try {
                is = new FileInputStream(photoPath);
                photo = BitmapFactory.decodeStream(is);
                boardView.setBackgroud(BitmapUtil.zoomImg_CAPTURE(photoPath, photo, width, height));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                    // The decoded photo is recycled once the board has been given the scaled
                    // bitmap; close and recycle share one try, so a failure in close skips the
                    // recycle.
                    photo.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == 200) {
            try {
                Uri selectedImage = data.getData();
                // The picked content Uri is turned into a file path by querying its DATA column
                // and reading the first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    // The cursor is closed in finally, so it is released even when reading the
                    // column throws.
                    cursor.close();
                }
                // An empty path shows a toast instead of decoding, and the board background stays
                // as it was.
                if (!TextUtils.isEmpty(picturePath)) {
                    is = new FileInputStream(picturePath);
                    photo = BitmapFactory.decodeStream(is);
                    boardView.setBackgroud(BitmapUtil.zoomImg_CAPTURE(picturePath, photo, width, height));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While backAllowed is true the back key is consumed and does nothing. Every other key,
        // and back once backAllowed is false, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && backAllowed) {// 重写onKeyDown，当读取到back时
            return true;//不执行任何操作
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
