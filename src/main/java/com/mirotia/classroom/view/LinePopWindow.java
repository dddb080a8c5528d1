/*
 * Shows a popup of three image buttons, marks the current choice by swapping in its _select
 * drawable, and reports the tapped choice as POP_FREEDOM, POP_LINE or POP_WAVE through
 * OnLineSelected. initView wires the clicks and setBackground draws the state from type. onClick
 * sets type, redraws, notifies and dismisses. The instance keeps type, so showing it again marks
 * the last choice.
 */
package com.mirotia.classroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.DensityUtil;

public class LinePopWindow extends PopupWindow implements OnClickListener {

	public interface OnLineSelected {
		public void lineSelected(int type);
	}

	private OnLineSelected onLineSelected;

	public static final int POP_FREEDOM = 0;
	public static final int POP_LINE = 1;
	public static final int POP_WAVE = 2;
	/**
	 * The default shows the first button as selected.
	 */
	int type = POP_FREEDOM;
	private View contentView;
	private Context context;
	private ImageView pop_freedom_iv;
	private ImageView pop_line_iv;
	private ImageView pop_wave_iv;

	public LinePopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_window_line, null);
		this.context = context;
		initView();
		// Needs initView first, because it sets images on the three looked-up views.
		setBackground();
		setContentView(contentView);
		setWidth(DensityUtil.dip2px(context, 100));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		// The transparent drawable gives the window a background for outside-touch and back-key
		// handling while staying invisible.
		ColorDrawable dw = new ColorDrawable(0X00000000);
		setBackgroundDrawable(dw);
	}

	private void initView() {
		pop_freedom_iv = (ImageView) contentView.findViewById(R.id.pop_freedom_iv);
		pop_line_iv = (ImageView) contentView.findViewById(R.id.pop_line_iv);
		pop_wave_iv = (ImageView) contentView.findViewById(R.id.pop_wave_iv);
		pop_freedom_iv.setOnClickListener(this);
		pop_line_iv.setOnClickListener(this);
		pop_wave_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed leaves type unchanged, and that same value is still
		// reported.
		switch (v.getId()) {
		case R.id.pop_freedom_iv:
			type = POP_FREEDOM;
			break;
		case R.id.pop_line_iv:
			type = POP_LINE;
			break;
		case R.id.pop_wave_iv:
			type = POP_WAVE;
			break;
		}
		setBackground();

		// The listener is called after the images are updated; with no listener the popup just
		// closes.
		if (onLineSelected != null) {
			onLineSelected.lineSelected(type);
		}
		dismiss();
	}

	private void setBackground() {
		// All three buttons are reset to their normal drawables before one is marked, so only one
		// _select image shows. For example, moving from POP_FREEDOM to POP_WAVE restores
		// pop_freedom and sets pop_wave_select.
		pop_freedom_iv.setImageResource(R.drawable.pop_freedom);
		pop_line_iv.setImageResource(R.drawable.pop_line);
		pop_wave_iv.setImageResource(R.drawable.pop_wave);
		switch (type) {
		case POP_FREEDOM:
			pop_freedom_iv.setImageResource(R.drawable.pop_freedom_select);
			break;
		case POP_LINE:
			pop_line_iv.setImageResource(R.drawable.pop_line_select);
			break;
		case POP_WAVE:
			pop_wave_iv.setImageResource(R.drawable.pop_wave_select);
			break;
		}
	}

	public void setOnLineSelected(OnLineSelected onLineSelected) {
		this.onLineSelected = onLineSelected;
	}

}
