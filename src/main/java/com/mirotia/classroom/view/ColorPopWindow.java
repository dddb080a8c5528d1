/*
 * Shows a small popup of six color swatches and reports the tapped one as an integer code through
 * OnColorSelected. The constructor inflates the layout, initView looks up and wires the swatches,
 * and setBackground marks the swatch that matches type. onClick updates type, refreshes that mark,
 * notifies the listener and dismisses. Because type lives in the instance, showing the same popup
 * again marks the last pick.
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

public class ColorPopWindow extends PopupWindow implements OnClickListener {

	/**
	 * Receives the color code that onClick assigns: 1 red, 2 orange, 3 yellow, 4 green, 5 blue, 6
	 * purple.
	 */
	public interface OnColorSelected {
		public void colorSelected(int type);
	}

	private OnColorSelected onColorSelected;

	/**
	 * Current color code. It starts at 1, so red is marked the first time the popup is shown.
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

	public ColorPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_window_color, null);
		this.context = context;
		// initView must run before setBackground, because setBackground dereferences every swatch
		// field.
		initView();
		setBackground();
		setContentView(contentView);
		// The width comes from DensityUtil.dip2px with 100, and the height follows the content.
		setWidth(DensityUtil.dip2px(context, 100));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		// A background drawable lets a PopupWindow on older platform versions handle outside
		// touches and the back key; with alpha 0 the layout's own look stays unchanged.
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
		// A view id that is not listed leaves type as it was, so the listener gets the previous
		// code again.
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
		// Refreshing before dismiss means the next show of this instance already marks the new
		// choice.
		setBackground();

		if (onColorSelected != null) {
			onColorSelected.colorSelected(type);
		}
		dismiss();
	}

	private void setBackground() {
		// All six swatches are cleared first so that only the matching one turns opaque white. For
		// example, going from type 1 to 4 resets red to transparent and paints green white.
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
