/*
 * Shows a popup of six color swatches and reports the tapped one through its own nested
 * OnColorSelected, using the same codes and marking as ColorPopWindow but a different layout and
 * sizing. initView looks up and wires the swatches, and setBackground paints the swatch matching
 * type white. onClick updates type, repaints, notifies the listener and dismisses. The instance
 * keeps type, so the last pick is marked when the popup is shown again.
 */
package com.mirotia.classroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.DensityUtil;

public class QuestionColorPopWindow extends PopupWindow implements OnClickListener {

	/**
	 * Receives the color code that onClick assigns: 1 red, 2 orange, 3 yellow, 4 green, 5 blue, 6
	 * purple.
	 */
	public interface OnColorSelected {
		public void colorSelected(int type);
	}

	private OnColorSelected onColorSelected;

	/**
	 * Starts at 1, so red is marked the first time the popup is shown.
	 */
	int type = 1;
	private View contentView;
	private Context context;
	private FrameLayout pop_color_red;
	private FrameLayout pop_color_green;
	private FrameLayout pop_color_orange;
	private FrameLayout pop_color_blue;
	private FrameLayout pop_color_purple;
	private FrameLayout pop_color_yellow;

	public QuestionColorPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.question_pop_window_color, null);
		this.context = context;
		// initView must precede setBackground, which dereferences all six swatch fields.
		initView();
		setBackground();
		setContentView(contentView);
		// Unlike ColorPopWindow, the width wraps the content and the height is fixed by
		// DensityUtil.dip2px with 100.
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(DensityUtil.dip2px(context, 100));
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		// The transparent drawable gives the window a background for outside-touch and back-key
		// handling while leaving the layout's own look.
		ColorDrawable dw = new ColorDrawable(0X00000000);
		setBackgroundDrawable(dw);
	}

	private void initView() {
		pop_color_red = (FrameLayout) contentView.findViewById(R.id.pop_color_red);
		pop_color_green = (FrameLayout) contentView.findViewById(R.id.pop_color_green);
		pop_color_orange = (FrameLayout) contentView.findViewById(R.id.pop_color_orange);
		pop_color_blue = (FrameLayout) contentView.findViewById(R.id.pop_color_blue);
		pop_color_purple = (FrameLayout) contentView.findViewById(R.id.pop_color_purple);
		pop_color_yellow = (FrameLayout) contentView.findViewById(R.id.pop_color_yellow);
		pop_color_red.setOnClickListener(this);
		pop_color_green.setOnClickListener(this);
		pop_color_orange.setOnClickListener(this);
		pop_color_blue.setOnClickListener(this);
		pop_color_purple.setOnClickListener(this);
		pop_color_yellow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed keeps the previous code, and that code is reported again.
		switch (v.getId()) {
		case R.id.pop_color_red:
			type = 1;
			break;
		case R.id.pop_color_green:
			type = 4;
			break;
		case R.id.pop_color_orange:
			type = 2;
			break;
		case R.id.pop_color_blue:
			type = 5;
			break;
		case R.id.pop_color_purple:
			type = 6;
			break;
		case R.id.pop_color_yellow:
			type = 3;
			break;
		}
		// Repainting before dismiss means the next show already marks the new choice.
		setBackground();

		if (onColorSelected != null) {
			onColorSelected.colorSelected(type);
		}
		dismiss();
	}

	private void setBackground() {
		// Clearing all six first leaves only the matching swatch opaque white. For example, a
		// change from 3 to 5 turns yellow transparent and blue white.
		pop_color_red.setBackgroundColor(0x00000000);
		pop_color_green.setBackgroundColor(0x00000000);
		pop_color_orange.setBackgroundColor(0x00000000);
		pop_color_blue.setBackgroundColor(0x00000000);
		pop_color_purple.setBackgroundColor(0x00000000);
		pop_color_yellow.setBackgroundColor(0x00000000);
		switch (type) {
		case 1:
			pop_color_red.setBackgroundColor(0xffffffff);
			break;
		case 2:
			pop_color_orange.setBackgroundColor(0xffffffff);
			break;
		case 3:
			pop_color_yellow.setBackgroundColor(0xffffffff);
			break;
		case 4:
			pop_color_green.setBackgroundColor(0xffffffff);
			break;
		case 5:
			pop_color_blue.setBackgroundColor(0xffffffff);
			break;
		case 6:
			pop_color_purple.setBackgroundColor(0xffffffff);
			break;
		}
	}

	public void setOnColorSelected(OnColorSelected onColorSelected) {
		this.onColorSelected = onColorSelected;
	}

}
