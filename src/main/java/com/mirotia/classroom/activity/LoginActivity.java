/*
 * Runs the student login screen. On start it goes straight to the home page when a student name is
 * already saved; otherwise it wires the buttons and a socket connection for logging in. Pressing
 * login checks the fields and reads the saved server address. It then either sends a LoginPacket
 * at once or connects first and sends it from the connected callback. Server replies arrive
 * through the socket listener, which saves credentials and student details to shared preferences.
 * Alongside this, the screen requests runtime and overlay permissions and checks the server for a
 * newer version, installing a download only if isSignedLikeInstalledApp accepts it.
 */
package com.mirotia.classroom.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;

import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.LoginPacket;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.NetWorkUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.utils.UpdateManager;
import com.mirotia.classroom.view.ClearEditText;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.UpdateDialog;
import com.mirotia.classroom.view.UpdateShowDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.username)
    ClearEditText username;

    @Bind(R.id.lauger_set)
    ImageButton setLauger;

    @Bind(R.id.password)
    ClearEditText password;

    @Bind(R.id.login)
    PercentTextView login;

    @Bind(R.id.set)
    PercentTextView set;

    @Bind(R.id.hint)
    PercentTextView hint;

    /**
     * Created only when no student name is saved and null otherwise, which is why onDestroy checks
     * it before disconnecting.
     */
    SocketUtil socketUtil;
    /**
     * Set by login() before any send or connect, because the connected callback and the success
     * handler both read it.
     */
    LoginPacket loginPacket;

    public  static String[] Language_list = {"zh","mn"};


    String[] single_list = {"中文","蒙文"};
    private int checkedItem = 0;          //锁定被选中的item

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected boolean canBack() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only the login-success handler stores this name, so a non-empty value means an earlier
        // login succeeded. The empty-string default means nothing is saved.
        String studentName = (String) SharedPreferencesUtil.get(LoginActivity.this, "student_name", "");
        hint.setText("v" + UpdateManager.getVersionName(this) + getString(R.string.about_app_name_hd));
        // Click and socket listeners are wired only on this branch; on the other branch the
        // activity finishes without them.
        if (studentName.isEmpty()) {
            socketUtil = new SocketUtil(this);
            initEvent();
        } else {
            startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
            finish();
        }
        // Permission requests and the version check run on both branches, including after finish()
        // has been called.
        requestPermission();

        if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
            // handler expects the reply as a String in a message whose what is 1.
            UpdateManager.requestNetForPOSTVersion(handler);
        }
    }

    public void requestPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // 申请权限,
        PermissionGen.needPermission(this, 100, permissions);
        // Overlay permission is not granted through a runtime dialog. From API 23 it is granted on
        // a settings screen opened for this package, which is launched with request code 110.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否拥有悬浮窗权限
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // 申请权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 110);
            }
        }
    }

    // 成功申请权限后, 回调这个方法，方法名随意
    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
        // Only logs once all four permissions are granted.
        Log.e("180228","openCamera");
    }

    // 申请权限失败后, 回调这个方法，方法名随意
    @PermissionFail(requestCode = 100)
    public void failOpenCamera() {
        Log.e("180228","failOpenCamera");
        showToast("请在设置里打开互动课堂所需权限，否则将影响功能使用");
        // 选了"不再询问"时系统不再弹框、立即又判为失败：这时只提示，不再申请
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            requestPermission();
        }
    }

    // 将权限申请结果交给PermissionGen处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("180228","444--requestCode="+requestCode);
        // Only request code 100 is handled here. If overlay permission is still missing, the
        // settings screen opens again with code 110, and any other code passes through with no
        // action.
        if (requestCode == 100){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断是否拥有悬浮窗权限
                if (!Settings.canDrawOverlays(this)) {
                // 申请权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 110);
                }
            }
            return;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the two calls must stay matched.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initEvent() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingAdressActivity.class);
                startActivity(intent);
            }
        });
        setLauger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChoiceMoreActivity.class);
                // The username text goes out as the Qtype extra. An empty field is first filled
                // with "1", so the extra becomes "1" and the field keeps showing it.
                if(!(TextUtils.isEmpty(username.getText().toString()))){
                    intent.putExtra("Qtype",username.getText().toString());
                } else{
                    username.setText("1");
                    intent.putExtra("Qtype",username.getText().toString());
                }
                startActivity(intent);
            }
        });
        socketUtil.setOnSocketChangeListenser(new SocketUtil.OnSocketChangeListenser() {
            @Override
            public void onResponse(int command, int param, int length, byte[] body) {
                // 登录结果
                if (command == Constants.COMMAND_LOGIN_RES) {
                    // param 1 means success: the name and password just sent are saved, so the
                    // next onCreate skips this screen. Params 0 and 3 show different failure
                    // messages, and any other value is ignored.
                    if (param == 1) {
                        showToast_New(R.string.t_login_success);
                        SharedPreferencesUtil.put(LoginActivity.this, "student_name", loginPacket.userName);
                        SharedPreferencesUtil.put(LoginActivity.this, "student_password", loginPacket.password);
                        startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                        finish();
                    } else if (param == 0) {
                        showToast_New(R.string.t_login_fail);
                    } else if (param == 3) {
                        showToast_New(R.string.t_login_failtoo);
                    }
                // 学号、学生ID和班级
                } else if (command == Constants.COMMAND_USER_INFO) {
                    // The body holds a 4-byte student number, a 4-byte SID length n, n bytes of
                    // SID, then 4 bytes of class. For n = 6, SID is bytes 8 to 13 and class is
                    // bytes 14 to 17, so the body needs n + 12 bytes. copyOfRange pads a short
                    // tail with zeros and throws when a start index exceeds the body length.
                    byte[] StudentNoBe = Arrays.copyOfRange(body, 0, 4);
                    int SIDLength = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
                    byte[] SIDBe = Arrays.copyOfRange(body, 8, SIDLength + 8);
                    byte[] SClassBe = Arrays.copyOfRange(body, SIDLength + 8, SIDLength + 12);
                    int StudentNo = ByteUtil.bytesToInt(StudentNoBe, 0);
                    // SID and class are decoded with the platform default charset.
                    String SID = new String(SIDBe);
                    String SClass = new String(SClassBe);
                    SharedPreferencesUtil.put(LoginActivity.this, "student_no", StudentNo);
                    SharedPreferencesUtil.put(LoginActivity.this, "student_id", SID);
                    SharedPreferencesUtil.put(LoginActivity.this, "student_class", SClass);
                }
            }
        });
        socketUtil.setOnSocketConnectedListenser(new SocketUtil.OnSocketConnectedListenser() {
            @Override
            public void connected() {
                // Runs after login() has called connect(), and sends the packet that login() built
                // just before connecting.
                socketUtil.sendPacket(loginPacket);
            }
        });
        socketUtil.setOnSocketDisConnectedListenser(new SocketUtil.OnSocketDisConnectedListenser() {
            @Override
            public void disconnected(String message) {
                // An empty message shows nothing; any other text shows the server-failure toast.
                if (!message.isEmpty()) {
                    showToast_New(R.string.t_server_fail);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate took the auto-login branch. Clearing it afterwards stops a second
        // disconnect.
        if (socketUtil != null) {
            socketUtil.disConnected();
            socketUtil = null;
        }
    }

    private void login() {
        // The checks run in order, so an empty username is reported before the password is looked
        // at.
        if (TextUtils.isEmpty(username.getText())) {
            username.setShakeAnimation();
            showToast_New(R.string.t_empty_user);
        } else if (TextUtils.isEmpty(password.getText())) {
            password.setShakeAnimation();
            showToast_New(R.string.t_empty_pwd);
        } else {
            // Address and port come from preferences, with the Hint constants as defaults. The
            // cast assumes the stored port is an Integer.
            String ip = SharedPreferencesUtil.get(LoginActivity.this, Constants.SERVER_IP, Constants.SERVER_IP_Hint).toString();
            int port = (int) SharedPreferencesUtil.get(LoginActivity.this, Constants.SERVER_PORT, Constants.SERVER_PORT_Hint);
            // A port of 0 counts as unset, just like an empty IP.
            if (TextUtils.isEmpty(ip) || port == 0) {
                showToast_New(R.string.t_empty_port);
            } else {
                // A fresh packet is built for each attempt, before any connect, because the
                // connected callback sends whatever loginPacket holds.
                loginPacket = new LoginPacket();
                // 登录命令
                loginPacket.command = Constants.COMMAND_LOGIN;
                loginPacket.param = 0;
                loginPacket.userName = username.getText().toString();
                loginPacket.password = password.getText().toString();
                // If a connection already exists the packet goes out now; otherwise connect() is
                // called and the connected listener sends it.
                if (socketUtil.isConnected()) {
                    Log.e("180422","sendPacket");
                    socketUtil.sendPacket(loginPacket);
                } else {
                    socketUtil.connect(ip, port);
                    Log.e("180422","connect");
                }
            }
        }
    }

    private void showSingleChoiceDialog(final Context context) {
        String sta = SharedPreferencesUtil.GetLanguage(context);
        for (int a = 0; a < Language_list.length; a++) {
            if (sta.equalsIgnoreCase(Language_list[a])) {
                checkedItem = a;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择语言");
        builder.setIcon(R.mipmap.logo);
        builder.setSingleChoiceItems(single_list, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != checkedItem) {
                    checkedItem = which;
                    SharedPreferencesUtil.SetLanguage(context, checkedItem);
                    String str = single_list[which];
                    Toast.makeText(LoginActivity.this, "切换" + str, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    LoginActivity.this.finish();
                    startActivity(new Intent(LoginActivity.this,LoginActivity.class));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj must be the response String. A non-JSON string or a missing result
                    // object throws inside the try and is only printed, so no dialog appears.
                    final String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final String versionCode = jsonObject.optJSONObject("result").optString("ver_name");
                        final String versionMsg = jsonObject.optJSONObject("result").optString("ver_memo");
                        String currentVersion = UpdateManager.getVersionName(LoginActivity.this);
                        // This is plain string inequality, so any differing version name, older or
                        // newer, opens the prompt. For example, a server value of 1.2 against an
                        // installed 1.2.0 also counts as different.
                        if (!versionCode.equals(currentVersion)) {
                            final UpdateDialog updateDialog = new UpdateDialog(LoginActivity.this);
                            updateDialog.show();
                            updateDialog.setLevel(LoginActivity.this, versionCode);
                            updateDialog.setCurrentLevel(LoginActivity.this, currentVersion);
                            updateDialog.setSubmitOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming replaces the version summary with a dialog
                                    // showing ver_memo, and confirming that one starts the
                                    // download.
                                    showUpdateDialog(versionCode, versionMsg);
                                    updateDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 提示更新的对话框
     *
     * @param versionDes
     */
    protected void showUpdateDialog(String versionCode, String versionDes) {

        final UpdateShowDialog updateDialog = new UpdateShowDialog(LoginActivity.this);
        updateDialog.show();
        updateDialog.setContent(versionDes);
        updateDialog.setSubmitOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk();
                updateDialog.dismiss();
            }
        });

    }

    /**
     * 下载apk
     */
    protected void downLoadApk() {
        final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("绿学课堂升级中...");
        pd.show();
        // The download and the signature check run on a new thread rather than the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = UpdateManager.getFileFromServer(root_path, Constants.SERVER_UPDATE_URL, pd);
                    // 安装apk
                    if (file != null){
                        pd.dismiss();
                        // The file is installed only when isSignedLikeInstalledApp accepts it;
                        // otherwise it is deleted and nothing is installed.
                        if (UpdateManager.isSignedLikeInstalledApp(LoginActivity.this, file)) {
                            installApk(file);
                        } else {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the download or the check only closes the progress
                    // dialog.
                    pd.dismiss();
                }
            }

        }.start();
    }

    /**
     * 安装apk
     *
     * @param file
     */
    protected void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file Uri can't be handed to another app. The APK is therefore shared
        // through the FileProvider authority with a temporary read grant, and its MIME type comes
        // from the content resolver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(this, "com.mirotia.classroom.fileprovider", file);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, getContentResolver().getType(apkUri));
        } else {
            // Below API 24 the file Uri is used directly with the APK MIME type.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        //安装程序
        try {
            // If no app can open the APK, the exception is caught and a toast is shown.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("没有找到打开此类文件的程序");
        }
        // The activity finishes whether or not the installer started.
        finish();
    }


}
