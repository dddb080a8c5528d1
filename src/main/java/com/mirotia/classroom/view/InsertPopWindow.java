/*
 * Shows a popup with three image buttons and reports the tapped one as POP_PY, POP_CAMERA or
 * POP_PHONE through OnInsertSelected, then closes. The constructor inflates the layout and
 * initView wires the buttons. onClick maps the view id to a code, calls the listener if one is set
 * and dismisses. No button is drawn as selected.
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

public class InsertPopWindow extends PopupWindow implements OnClickListener {

	public interface OnInsertSelected {
		public void insertSelected(int type);
	}

	private OnInsertSelected onInsertSelected;

	public static final int POP_PY = 0;
	public static final int POP_CAMERA = 1;
	public static final int POP_PHONE = 2;
	/**
	 * Holds the last tapped code, which is handed to the listener.
	 */
	int type = POP_PY;
	private View contentView;
	private Context context;
	private ImageView pop_py_iv;
	private ImageView pop_camera_iv;
	private ImageView pop_phone_iv;

	public InsertPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_window_insert, null);
		this.context = context;
		initView();
		setContentView(contentView);
		// The width comes from DensityUtil.dip2px with 100, and the height wraps the three
		// buttons.
		setWidth(DensityUtil.dip2px(context, 100));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		// The transparent drawable gives the window a background for outside-touch and back-key
		// handling without changing its look.
		ColorDrawable dw = new ColorDrawable(0X00000000);
		setBackgroundDrawable(dw);
	}

	private void initView() {
		pop_py_iv = (ImageView) contentView.findViewById(R.id.pop_py_iv);
		pop_camera_iv = (ImageView) contentView.findViewById(R.id.pop_camera_iv);
		pop_phone_iv = (ImageView) contentView.findViewById(R.id.pop_phone_iv);
		pop_py_iv.setOnClickListener(this);
		pop_camera_iv.setOnClickListener(this);
		pop_phone_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id that is not listed keeps the previous code.
		switch (v.getId()) {
		case R.id.pop_py_iv:
			type = POP_PY;
			break;
		case R.id.pop_camera_iv:
			type = POP_CAMERA;
			break;
		case R.id.pop_phone_iv:
			type = POP_PHONE;
			break;
		}
		// With no listener registered, a tap still dismisses the popup and the choice goes
		// nowhere.
		if (onInsertSelected != null) {
			onInsertSelected.insertSelected(type);
		}
		dismiss();
	}

	public void setOnInsertSelected(OnInsertSelected onInsertSelected) {
		this.onInsertSelected = onInsertSelected;
	}

}
