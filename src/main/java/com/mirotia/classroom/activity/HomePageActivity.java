/*
 * Runs the main screen. A side navigation switches three content fragments inside one container,
 * and extra items handle logout, clearing the cache and checking for updates. onCreate requests
 * runtime permissions and the overlay permission, shows the home fragment, fills in the student id
 * and version label, then wires the click handlers. The navigation handlers repaint the two tabs
 * and call setShowMode, which creates each fragment once and caches it in map. An update check
 * flows from the check button through UpdateManager, then the handler, UpdateDialog,
 * UpdateShowDialog and downLoadApk, and ends in installApk.
 */
package com.mirotia.classroom.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.fragment.AboutFragment;
import com.mirotia.classroom.fragment.AddressFragment;
import com.mirotia.classroom.fragment.HomeFragment;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DialogUtil;
import com.mirotia.classroom.utils.NetWorkUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.UpdateManager;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.UpdateDialog;
import com.mirotia.classroom.view.UpdateShowDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageActivity extends BaseActivity {

    /**
     * homepage and set are the two navigation tabs. Each has an indicator that is shown only while
     * that tab is selected, plus a label.
     */
    @Bind(R.id.homepage) PercentRelativeLayout homepage;
    @Bind(R.id.homepageIndicator) TextView homepageIndicator;
    @Bind(R.id.homepageText) PercentTextView homepageText;
    @Bind(R.id.set) PercentRelativeLayout set;
    @Bind(R.id.setIndicator) TextView setIndicator;
    @Bind(R.id.setText) PercentTextView setText;

    /**
     * address and about are the two items under the settings tab. Their text colour marks which of
     * the two is open.
     */
    @Bind(R.id.address) PercentTextView address;
    @Bind(R.id.about) PercentTextView about;
    @Bind(R.id.cacheClear) PercentTextView cacheClear;
    @Bind(R.id.exit) PercentTextView exit;
    @Bind(R.id.check) PercentTextView check;
    @Bind(R.id.versionCode) PercentTextView versionCode;
    @Bind(R.id.name_tv) PercentTextView name_tv;

    /**
     * These are the keys passed to setShowMode and stored in map. initEvent and onCreate pass the
     * same values as the literals 0, 1 and 2.
     */
    public static final int HOME_INDEX = 0;
    public static final int ADDRESS_INDEX = 1;
    public static final int ABOUT_INDEX = 2;

    /**
     * map holds at most one fragment per index. Because each fragment field is filled only once,
     * repeated switches reuse the same instance rather than building a new one.
     */
    private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();
    private Fragment homeFragment;
    private Fragment addressFragment;
    private Fragment aboutFragment;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected boolean canBack() {
        return false;
    }

    /**动态权限检查项 相机的权限*/
    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
    }

    /**
     * PermissionGen calls this when request 100 is refused. The rationale check looks only at
     * CAMERA, so whether to ask again follows the camera permission's state, whichever of the four
     * permissions was refused.
     */
    @PermissionFail(requestCode = 100)
    public void failOpenCamera() {
        showToast("请在设置里打开互动课堂所需权限，否则将影响功能使用");
        // 选了"不再询问"时系统不再弹框、立即又判为失败：这时只提示，不再申请
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            requestPermission();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("180228", "444--requestCode=" + requestCode);
        // If the overlay permission is still missing on API 23 or later, the user is sent back to
        // the overlay settings screen, again under request code 110.
        if (requestCode == 100) {//如果上面方法为false也就是没有权限，开启申请悬浮权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {//6.0版本兼容
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 110);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        AyxApplication.getInstance().addActivity(this);

        // The permissions are requested before anything is shown. setShowMode(0) then fills
        // frameLayout with the home fragment, so the screen never opens empty.
        requestPermission();
        setShowMode(0);
        // The stored "student_id" is read with an empty default, so a logged-out state shows a
        // blank name. The cast assumes a String, which matches what listener_submit writes.
        name_tv.setText((String) SharedPreferencesUtil.get(HomePageActivity.this, "student_id", ""));
        versionCode.setText(getString(R.string.dangqianbanben) + ": " + UpdateManager.getVersionName(this));
        // initEvent uses the bound view fields, so it runs last, after setContentView.
        initEvent();
    }

    /**申请权限*/
    public void requestPermission() {
        // All four permissions share request code 100, which is how PermissionGen routes the
        // outcome to openCamera or failOpenCamera.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        PermissionGen.needPermission(HomePageActivity.this, 100,permissions);
        // Drawing over other apps is not a runtime permission. From API 23 on, the user grants it
        // on a system settings screen, which is opened here for this package only while it is not
        // yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 110);
            }
        }
    }

    @Override
    protected void onResume() {
        // Analytics sessions are paired: every onResume call here has a matching onPause call
        // below.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    private void initEvent() {
        //“首页”导航点击事件
        homepage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the highlight back to the home tab. This is the reverse of setVisible, and
                // it also resets both settings items to white.
                homepage.setBackgroundColor(getResources().getColor(R.color.homePagePressColor));//背景
                set.setBackgroundColor(Color.TRANSPARENT);//背景
                homepageIndicator.setVisibility(View.VISIBLE);//标志
                setIndicator.setVisibility(View.INVISIBLE);

                address.setTextColor(Color.WHITE);
                about.setTextColor(Color.WHITE);
                setShowMode(0);
            }
        });

        //“设置”点击事件
        set.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The settings tab opens the address page by default, so its click does exactly
                // what the address click below does.
                address.setTextColor(getResources().getColor(R.color.homePageIndicatorColor));
                about.setTextColor(Color.WHITE);
                setVisible();
                setShowMode(1);
            }
        });

        //address点击事件
        address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                address.setTextColor(getResources().getColor(R.color.homePageIndicatorColor));
                about.setTextColor(Color.WHITE);
                setVisible();
                setShowMode(1);
            }
        });

        //“关于”点击事件
        about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                address.setTextColor(Color.WHITE);
                about.setTextColor(getResources().getColor(R.color.homePageIndicatorColor));
                setVisible();
                setShowMode(2);
            }
        });

        //清空缓存点击事件
        cacheClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("清除缓存成功");
            }
        });
        //退出点击事件
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener_submit logs out and opens the login screen. listener_back only closes
                // the dialog.
                DialogUtil.ShowDialog_Sure(HomePageActivity.this, getString(R.string.remind), getString(R.string.sure_exit), listener_submit, listener_back);

            }
        });
        //检查更新
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is made only when the network is up. Its outcome arrives later in
                // handler as message 0, 1 or 2.
                if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
                    UpdateManager.requestNetForPOSTVersion(handler);
                } else {
                    showToast_New(R.string.t_check_net);
                }
            }
        });

    }

    /**
     * Moves the tab highlight to the settings tab. The three settings-side clicks call it before
     * they switch fragments.
     */
    private void setVisible() {
        homepage.setBackgroundColor(Color.TRANSPARENT);//背景
        set.setBackgroundColor(getResources().getColor(R.color.homePagePressColor));//背景
        homepageIndicator.setVisibility(View.INVISIBLE);//标志
        setIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * replace swaps whatever fragment frameLayout holds for the cached one. For example, a first
     * setShowMode(1) creates an AddressFragment and stores it under key 1, and later calls with 1
     * reuse that instance. For any index other than 0, 1 or 2, map.get returns null.
     */
    public void setShowMode(int index) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case HOME_INDEX:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    map.put(index, homeFragment);
                }
                break;
            case ADDRESS_INDEX:
                if (addressFragment == null) {
                    addressFragment = new AddressFragment();
                    map.put(index, addressFragment);
                }
                break;
            case ABOUT_INDEX:
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                    map.put(index, aboutFragment);
                }
                break;
        }
        t.replace(R.id.frameLayout, map.get(index));
        t.commit();
    }


    /**
     * This second dialog shows the release notes in msg. Confirming it starts the download and
     * closes the dialog.
     */
    protected void showUpdateDialog(String code, String msg) {

        final UpdateShowDialog updateDialog = new UpdateShowDialog(HomePageActivity.this);
        updateDialog.show();
        updateDialog.setContent(msg);
        updateDialog.setSubmitOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk();
                updateDialog.dismiss();
            }
        });
    }

    /**
     * 下载新版本apk
     */
    protected void downLoadApk() {
        // The progress dialog cannot be dismissed by touching outside it. It is handed to
        // UpdateManager.getFileFromServer along with root_path and the update URL.
        final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("绿学课堂升级中...");
        pd.show();
        // The download runs on a new worker thread, and the dismiss, check and install calls below
        // also run on that thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = UpdateManager.getFileFromServer(root_path, Constants.SERVER_UPDATE_URL, pd);
                    if (file != null) {
                        pd.dismiss(); // 结束掉进度条对话框
                        // The file is installed only when UpdateManager.isSignedLikeInstalledApp
                        // accepts it. A rejected file is deleted and no message is shown.
                        if (UpdateManager.isSignedLikeInstalledApp(HomePageActivity.this, file)) {
                            installApk(file);
                        } else {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    // Any failure during download or checking only closes the progress dialog.
                    pd.dismiss();
                }
            }

        }.start();
    }

    /**
     * 安装新版本apk
     *
     * @param file
     */
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 on, the APK is shared through a FileProvider content URI. Its authority
        // string must match the provider declared for the app, and the installer is given read
        // access to it. Older versions pass a plain file URI with the APK MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri =
                    FileProvider.getUriForFile(this, "com.mirotia.classroom.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, getContentResolver().getType(apkUri));
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("没有找到打开此类文件的程序");
        }
        // The activity finishes whether or not an installer was found.
        finish();
    }

    /**
     * From API 26 on, the file is installed only if this app may request package installs.
     * Otherwise REQUEST_INSTALL_PACKAGES is requested with code 10010, and
     * onRequestPermissionsResult hands that result to PermissionGen like the others.
     */
    private void checkIsAndroidO(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk(file);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            }
        } else {
            installApk(file);
        }
    }

    /**
     * The handler is created in a field initializer, so it is tied to the main thread. msg.what 0
     * means a version error, 1 carries the server response as a String in obj, and 2 or any other
     * value is treated as a network problem.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast_New(R.string.banbenchucuo);
                    break;
                case 1:
                    String result = (String) msg.obj;
                    try {
                        // The response is expected to be {"result":{"ver_name":…,"ver_memo":…}}. A
                        // missing "result" object or malformed text throws JSONException and shows
                        // the version error toast.
                        JSONObject jsonObject = new JSONObject(result);
                        final String versionCode = jsonObject.getJSONObject("result").optString("ver_name");
                        final String versionMsg = jsonObject.getJSONObject("result").optString("ver_memo");
                        String currentVersion = UpdateManager.getVersionName(HomePageActivity.this);
                        // This is a plain string comparison, not an ordering. A server name of
                        // "1.2.0" against an installed "1.1.0" opens the dialog, but so would any
                        // different name, including an older one or the empty string optString
                        // returns when ver_name is absent.
                        if (!versionCode.equals(currentVersion)) {
                            final UpdateDialog updateDialog = new UpdateDialog(HomePageActivity.this);
                            updateDialog.show();
                            updateDialog.setLevel(HomePageActivity.this, versionCode);
                            updateDialog.setCurrentLevel(HomePageActivity.this, currentVersion);
                            updateDialog.setSubmitOnclickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showUpdateDialog(versionCode, versionMsg);
                                    updateDialog.dismiss();
                                }
                            });
                        } else {
                            //当前版本为最新版本,取消更新
                            showToast_New(R.string.yijingzuixinbanben);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        showToast_New(R.string.banbenchucuo);
                    }
                    break;
                case 2:
                    showToast_New(R.string.t_check_net);
                    break;

                default:
                    showToast_New(R.string.t_check_net);
                    break;
            }
        }

    };
    private View.OnClickListener listener_submit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed first, then the five stored login values are cleared.
            // "student_no" is reset to the int 0 while the others become empty strings. Finally
            // the login screen opens and this activity finishes.
            DialogUtil.cancelDialog();
            SharedPreferencesUtil.put(HomePageActivity.this, "student_name", "");
            SharedPreferencesUtil.put(HomePageActivity.this, "student_password", "");
            SharedPreferencesUtil.put(HomePageActivity.this, "student_no", 0);
            SharedPreferencesUtil.put(HomePageActivity.this, "student_id", "");
            SharedPreferencesUtil.put(HomePageActivity.this, "student_class", "");
            startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
            HomePageActivity.this.finish();
        }
    };

    private View.OnClickListener listener_back = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.cancelDialog();
        }
    };
}
