/*
 * Shows an update prompt with two version labels and a submit button, built from the dialog_update
 * layout in CustomDialogStyle unless another theme is passed. The three views are looked up only
 * when onCreate runs, so setLevel, setCurrentLevel and setSubmitOnclickListener need the dialog to
 * have been shown or created first.
 */
package com.mirotia.classroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.mirotia.classroom.R;

public class UpdateDialog extends Dialog {
    private PercentTextView update_level;
    private PercentTextView update_submit;
    private PercentTextView update_level_current;

    public UpdateDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initView();
    }

    private void initView() {
        update_level = (PercentTextView) findViewById(R.id.update_level);
        update_submit = (PercentTextView) findViewById(R.id.update_submit);
        update_level_current = (PercentTextView) findViewById(R.id.update_level_current);
    }

    /**
     * Appends the version in parentheses with a V prefix, so levelName "2.1" gives the
     * jiancexinbanben string followed by "(V2.1)".
     */
    public void setLevel(Context context, String levelName) {
        update_level.setText(context.getString(R.string.jiancexinbanben) + "(V" + levelName + ")");
    }

    public void setCurrentLevel(Context context, String levelName) {
        update_level_current.setText(context.getString(R.string.dangqianbanben) + "(V" + levelName + ")");
    }

    public void setSubmitOnclickListener(View.OnClickListener onclickListener) {
        update_submit.setOnClickListener(onclickListener);
    }
}
