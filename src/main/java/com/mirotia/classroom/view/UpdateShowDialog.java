/*
 * Shows update text and a submit button from the dialog_show_update layout, in CustomDialogStyle
 * by default. onCreate binds the two views, so setContent and setSubmitOnclickListener work only
 * after show() or create() has run it.
 */
package com.mirotia.classroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.mirotia.classroom.R;

public class UpdateShowDialog extends Dialog {
    PercentTextView update_content;
    PercentTextView update_submit;
    private PercentTextView update_level_current;

    public UpdateShowDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public UpdateShowDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_update);
        initView();
    }

    private void initView() {
        update_submit = (PercentTextView) findViewById(R.id.update_submit);
        update_content = (PercentTextView) findViewById(R.id.update_content);
    }

    /**
     * Sets the text exactly as given, with no prefix or version formatting, unlike the labels in
     * UpdateDialog.
     */
    public void setContent(String content) {
        update_content.setText(content);
    }

    public void setSubmitOnclickListener(View.OnClickListener onclickListener) {
        update_submit.setOnClickListener(onclickListener);
    }
}
