/*
 * Gives every screen its shared setup in onCreate: an optional translucent status bar, the screen
 * size in pixels, and the storage folder path, whose folder is created if missing. Subclasses must
 * call super.onCreate before they use width, height or root_path. They override
 * translucentStatusBar and canBack to change the defaults.
 */
package com.mirotia.classroom.base;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mirotia.classroom.utils.Constants;

import java.io.File;

/**
 * Base of every screen: screen size, the app storage folder, toasts and ButterKnife binding.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, set in onCreate.
     */
    protected int width, height;
    /**
     * App storage folder on external storage, created in onCreate.
     */
    protected String root_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from here, before the subclass's own onCreate body runs, so an override must not
        // depend on state that the subclass sets there.
        if (translucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // mkdirs returns false and changes nothing when the folder already exists, so running it
        // on every screen start does no harm.
        root_path = Environment.getExternalStorageDirectory() + File.separator + Constants.ROOT_FOLDER;
        new File(root_path).mkdirs();
    }

    /**
     * Views are bound here, so subclasses use their @Bind fields right after setContentView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * 是否使用透明状态栏
     */
    protected boolean translucentStatusBar() {
        return false;
    }

    /**
     * 是否可以返回
     */
    protected boolean canBack() {
        return true;
    }

    /**
     * Safe to call from any thread.
     */
    protected void showToast(final String msg) {
        // runOnUiThread runs the toast at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a string resource. Safe to call from any thread.
     */
    protected void showToast_New(int resId) {
        showToast(getString(resId));
    }
}
