/*
 * Builds the app's custom modal dialogs: a confirm/cancel prompt, a text input, a full-screen
 * image cropper and an image preview with submit and return buttons. Each Show method creates a
 * fresh AlertDialog, shows it, and only then swaps in its own layout and wires the caller's click
 * listeners. All four write the same static loadingDialog, so only the most recently opened dialog
 * can be closed through cancelDialog. Callers reach entered text and the crop view through the
 * static Input_eText and cropImageView fields, which keep pointing at the last dialog's views, and
 * must call cancelDialog to dismiss the dialog and free any loaded bitmap.
 */
package com.mirotia.classroom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentTextView;
import com.isseiaoki.simplecropview.CropImageView;

public class DialogUtil {

    /**
     * Points at the text field of the most recent input dialog; callers read the entered text
     * through it, and it keeps that reference after the dialog closes.
     */
    public static EditText Input_eText;
    /**
     * Overwritten by each Show method, so it always holds the newest dialog; cancelDialog
     * dismisses only that one.
     */
    protected static AlertDialog loadingDialog;
    /**
     * Bitmap loaded for the crop or preview dialog, kept here so cancelDialog can recycle it;
     * ShowDialog_Sure and ShowDialog_Input leave it untouched.
     */
    protected static Bitmap loadingbit;
    /**
     * Set by ShowCrop_Image so code outside that method, such as the listeners it was given, can
     * reach the crop view.
     */
    public static CropImageView cropImageView;

    /**
     * @param Title           标题
     * @param Boby            内容
     * @param listener_sure   确认事件
     * @param listener_cancel 取消事件
     */
    public static void ShowDialog_Sure(Context context, String Title, String Boby, View.OnClickListener listener_sure,
                                       View.OnClickListener listener_cancel) {

        // Shown before the layout is set because AlertDialog installs its own content during
        // show(), which would replace a layout set earlier. Neither listener closes the dialog
        // here, so each must call cancelDialog itself.
        loadingDialog = new AlertDialog.Builder(context).create();
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.dialog_exit_sure);
        PercentTextView texttitle = (PercentTextView) window.findViewById(R.id.texttitle);
        texttitle.setText(Title);
        PercentTextView textcontent = (PercentTextView) window.findViewById(R.id.textcontent);
        textcontent.setText(Boby);
        PercentTextView ok = (PercentTextView) window.findViewById(R.id.confirmcall);
        PercentTextView cancel = (PercentTextView) window.findViewById(R.id.cancellcall);
        ok.setOnClickListener(listener_sure);
        cancel.setOnClickListener(listener_cancel);
    }

    public static void ShowDialog_Input(Context context, String submitStr, View.OnClickListener okOnClickListener,
                                        View.OnClickListener CancelOnClickListener, int length) {

        loadingDialog = new AlertDialog.Builder(context).create();
        // A placeholder EditText makes AlertDialog treat the dialog as taking text input, so it
        // does not block the soft keyboard; without it the EditText in the real layout could not
        // raise the keyboard.
        loadingDialog.setView(new EditText(context));
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.dialog_input);
        Input_eText = (EditText) window.findViewById(R.id.et_time);
        // A length of zero or less means no limit; setFilters replaces any filters the layout
        // already set.
        if (length > 0) {
            Input_eText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        // submitStr must not be null, since its length is read next to place the cursor at the end
        // of the preset text.
        Input_eText.setText(submitStr);
        Input_eText.setSelection(submitStr.length());
        PercentTextView ok = (PercentTextView) window.findViewById(R.id.confirmadd);
        PercentTextView cancel = (PercentTextView) window.findViewById(R.id.cancelladd);
        ok.setOnClickListener(okOnClickListener);
        cancel.setOnClickListener(CancelOnClickListener);
    }

    /**
     * @param context               上下文
     * @param Bitmap_Url            图片地址
     * @param okOnClickListener     确认事件
     * @param CancelOnClickListener 取消事件
     */
    public static void ShowCrop_Image(Context context, String Bitmap_Url,
                                      View.OnClickListener okOnClickListener,
                                      View.OnClickListener CancelOnClickListener) {
        loadingDialog = new AlertDialog.Builder(context).create();
        loadingDialog.setView(new EditText(context));
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        // Clearing the decor padding and setting both dimensions to MATCH_PARENT makes the cropper
        // fill the screen instead of the default dialog width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_cropimage);
        PercentTextView submitBtn = (PercentTextView) window.findViewById(R.id.submitBtn);
        PercentTextView returnBtn = (PercentTextView) window.findViewById(R.id.returnBtn);
        cropImageView = (CropImageView) window.findViewById(R.id.cropImageView);

        // Kept in loadingbit rather than a local so cancelDialog can recycle it once the dialog
        // closes.
        loadingbit = BitmapUtil.submitLocalBitmap(Bitmap_Url);
        // Free ratio lets the user drag any rectangle; handle size and touch padding are in dp so
        // they scale with screen density, and guides appear only while touching.
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);
        cropImageView.setHandleSizeInDp(12);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(context.getResources().getColor(R.color.disscuss_blue));
        cropImageView.setHandleColor(context.getResources().getColor(R.color.disscuss_blue));
        cropImageView.setGuideColor(context.getResources().getColor(R.color.disscuss_blue));
        cropImageView.setImageBitmap(loadingbit);

        submitBtn.setOnClickListener(okOnClickListener);
        returnBtn.setOnClickListener(CancelOnClickListener);

    }

    /**
     * Shows the image read-only rather than in a cropper; isLeader only picks which of two string
     * resources labels the submit button.
     */
    public static void ShowDialog_Add(final Context context, boolean isLeader, String Bitmap_Url,
                                      View.OnClickListener okOnClickListener,
                                      View.OnClickListener CancelOnClickListener) {
        loadingDialog = new AlertDialog.Builder(context).create();
        loadingDialog.setView(new EditText(context));
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.dialog_discuess1);
        PercentTextView submitBtn = (PercentTextView) window.findViewById(R.id.submitBtn);
        if (isLeader) {
            submitBtn.setText(context.getString(R.string.tijiaodaan));
        } else {
            submitBtn.setText(context.getString(R.string.tuijiandaan));
        }
        PercentTextView returnBtn = (PercentTextView) window.findViewById(R.id.returnBtn);
        ImageView iv_discuess = (ImageView) window.findViewById(R.id.iv_discuess);
        loadingbit = BitmapUtil.submitLocalBitmap(Bitmap_Url);
        iv_discuess.setImageBitmap(loadingbit);
        submitBtn.setOnClickListener(okOnClickListener);
        returnBtn.setOnClickListener(CancelOnClickListener);
    }

    /**
     * 取消dialog
     */
    public static void cancelDialog() {
        // Works when nothing is open: a null dialog is skipped, and the bitmap is recycled at most
        // once because the field is nulled afterwards, so a second call leaves it alone.
        // System.gc() only requests a collection.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (null != loadingbit && !loadingbit.isRecycled()) {
            loadingbit.recycle();
            loadingbit = null;
            Log.e("180228", "cancelDialog()--loadingbit");
        }
        System.gc();
    }
}
