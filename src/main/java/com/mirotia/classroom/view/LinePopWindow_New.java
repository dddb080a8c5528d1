/*
 * Offers seven choices through a popup inflated from pop_window_hand, with each image button
 * mapped to a code from POP_FREEDOM (0) to POP_SZHENG (6). setBackground shows every button with
 * its _n drawable and the button matching type with its _p drawable. onClick sets type from the
 * view id, redraws, calls OnLineSelected and dismisses. type persists in the instance, so the last
 * pick is marked the next time the popup is shown. initView has to run before setBackground, and
 * the constructor keeps that order.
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

public class LinePopWindow_New extends PopupWindow implements OnClickListener {

	/**
	 * This is its own nested type, separate from LinePopWindow.OnLineSelected, so a listener
	 * object written for one cannot be registered on the other.
	 */
	public interface OnLineSelected {
		public void lineSelected(int type);
	}

	private OnLineSelected onLineSelected;

	/**
	 * Codes 0 to 6 are contiguous, and each appears once in onClick and once in setBackground.
	 * Adding a choice takes a constant, a view field, a lookup and listener in initView, a case in
	 * both switches, and an _n/_p drawable pair.
	 */
	public static final int POP_FREEDOM = 0;
	public static final int POP_LINE = 1;
	
	
	public static final int POP_JIANTOU = 2;
	public static final int POP_KYUAN = 3;
	public static final int POP_SYUAN = 4;
	public static final int POP_KZHENG = 5;
	public static final int POP_SZHENG = 6;
	/**
	 * The default, POP_FREEDOM, shows the first tool selected on first open.
	 */
	int type = POP_FREEDOM;
	private View contentView;
	private Context context;
	private ImageView pop_freedom_iv;
	private ImageView pop_line_iv;
	
	private ImageView pop_jiantou_iv;
	private ImageView pop_kyuan_iv;
	private ImageView pop_syuan_iv;
	private ImageView pop_kzheng_iv;
	private ImageView pop_szheng_iv;

	public LinePopWindow_New(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_window_hand, null);
		this.context = context;
		initView();
		setBackground();
		setContentView(contentView);
		// The width comes from DensityUtil.dip2px with 100, and the height wraps all seven
		// buttons.
		setWidth(DensityUtil.dip2px(context, 100));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		// The transparent drawable gives the window a background for outside-touch and back-key
		// handling without altering the layout's look.
		ColorDrawable dw = new ColorDrawable(0X00000000);
		setBackgroundDrawable(dw);
	}

	private void initView() {
		pop_freedom_iv = (ImageView) contentView.findViewById(R.id.pop_freedom_iv);
		pop_line_iv = (ImageView) contentView.findViewById(R.id.pop_line_iv);
		pop_jiantou_iv = (ImageView) contentView.findViewById(R.id.pop_jiantou_iv);
		pop_kyuan_iv = (ImageView) contentView.findViewById(R.id.pop_kyuan_iv);
		pop_syuan_iv = (ImageView) contentView.findViewById(R.id.pop_syuan_iv);
		pop_kzheng_iv = (ImageView) contentView.findViewById(R.id.pop_kzheng_iv);
		pop_szheng_iv = (ImageView) contentView.findViewById(R.id.pop_szheng_iv);
		
		
		pop_freedom_iv.setOnClickListener(this);
		pop_line_iv.setOnClickListener(this);
		pop_jiantou_iv.setOnClickListener(this);
		pop_kyuan_iv.setOnClickListener(this);
		pop_syuan_iv.setOnClickListener(this);
		pop_kzheng_iv.setOnClickListener(this);
		pop_szheng_iv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed keeps the previous type, which is then reported again.
		switch (v.getId()) {
		case R.id.pop_freedom_iv:
			type = POP_FREEDOM;
			break;
		case R.id.pop_line_iv:
			type = POP_LINE;
			break;
		case R.id.pop_jiantou_iv:
			type = POP_JIANTOU;
			break;
		case R.id.pop_kyuan_iv:
			type = POP_KYUAN;
			break;
		case R.id.pop_syuan_iv:
			type = POP_SYUAN;
			break;
		case R.id.pop_kzheng_iv:
			type = POP_KZHENG;
			break;
		case R.id.pop_szheng_iv:
			type = POP_SZHENG;
			break;
		}
		// Redrawing before dismiss means the next show of this instance already marks the new
		// choice.
		setBackground();

		if (onLineSelected != null) {
			onLineSelected.lineSelected(type);
		}
		dismiss();
	}

	private void setBackground() {
		// Every button is first reset to its _n image so that at most one _p image remains. For
		// example, after POP_KYUAN (3) and then POP_SZHENG (6), pop_kyuan_iv goes back to
		// graffiti_huabi_kyuan_n and pop_szheng_iv shows graffiti_huabi_sjuxing_p.
		pop_freedom_iv.setImageResource(R.drawable.graffiti_huabi_ziyou_n);
		pop_line_iv.setImageResource(R.drawable.graffiti_huabi_zhixian_n);
		
		pop_jiantou_iv.setImageResource(R.drawable.graffiti_huabi_jiantou_n);
		pop_kyuan_iv.setImageResource(R.drawable.graffiti_huabi_kyuan_n);
		pop_syuan_iv.setImageResource(R.drawable.graffiti_huabi_syuan_n);
		pop_kzheng_iv.setImageResource(R.drawable.graffiti_huabi_kjuxing_n);
		pop_szheng_iv.setImageResource(R.drawable.graffiti_huabi_sjuxing_n);
		
		
		
		// A type outside 0 to 6 leaves every button in its _n state.
		switch (type) {
		case POP_FREEDOM:
			pop_freedom_iv.setImageResource(R.drawable.graffiti_huabi_ziyou_p);
			break;
		case POP_LINE:
			pop_line_iv.setImageResource(R.drawable.graffiti_huabi_zhixian_p);
			break;
		case POP_JIANTOU:
			pop_jiantou_iv.setImageResource(R.drawable.graffiti_huabi_jiantou_p);
			break;
		case POP_KYUAN:
			pop_kyuan_iv.setImageResource(R.drawable.graffiti_huabi_kyuan_p);
			break;
		case POP_SYUAN:
			pop_syuan_iv.setImageResource(R.drawable.graffiti_huabi_syuan_p);
			break;
		case POP_KZHENG:
			pop_kzheng_iv.setImageResource(R.drawable.graffiti_huabi_kjuxing_p);
			break;
		case POP_SZHENG:
			pop_szheng_iv.setImageResource(R.drawable.graffiti_huabi_sjuxing_p);
			break;
		}
	}

	public void setOnLineSelected(OnLineSelected onLineSelected) {
		this.onLineSelected = onLineSelected;
	}

}
