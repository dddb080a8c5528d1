/*
 * A Chronometer whose text size scales with screen height relative to an 800-pixel base and then
 * gains a fixed 5. Each constructor computes the factor first and then re-applies the current size
 * through the overridden setTextSize. That setTextSize records the unscaled pixel size in
 * mTextSizeBase, so setTextSizePercent can rescale from it.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Chronometer;

public class PercentChronometer extends Chronometer {

	private float mTextSizePercent = 1;
	private float mTextSizeBase; // 缩放前的字号(px)
	private static int baseScreenHeight = 800; // 基准屏幕大小

	public PercentChronometer(Context context) {
		super(context);
		setDefaultPercent(context);
		setTextSize(getTextSize());
	}

	public PercentChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultPercent(context);
		setTextSize(getTextSize());
	}

	public PercentChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultPercent(context);
		setTextSize(getTextSize());
	}

	// 设置TextSize，按比例缩放
	@Override
	public void setTextSize(int unit, float size) {
		// android默认的字号比较小，这里做些处理，适应大多数字号（如果未进行特殊处理的话）
		mTextSizeBase = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		// Worked example: a 1600 px height gives factor 2.0, and a 20 px size becomes
		// (int)(2.0*20)+5 = 45 px. The cast truncates, so factor 1.5 with 13 px gives 19+5 = 24.
		super.setTextSize(unit, (int) (mTextSizePercent * size) + 5);
	}

	@Override
	public void setPaintFlags(int flags) {
		super.setPaintFlags(flags);
	}

	@Override
	public void setTextSize(float size) {
		// Routes the one-argument form to pixels instead of TextView's default of sp, matching the
		// px value getTextSize() returns in the constructors.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public float getTextSizePercent() {
		return mTextSizePercent;
	}

	public void setTextSizePercent(int unit, float textSizePercent) {
		this.mTextSizePercent = textSizePercent;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeBase);
	}

	/**
	 * Rescales the size as it was before scaling, so the old factor and the +5 are not scaled
	 * again.
	 */
	public void setTextSizePercent(float textSizePercent) {
		this.mTextSizePercent = textSizePercent;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeBase);
	}

	// 获取当前屏幕高度
	public static int getScreenHeight(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	// 根据当前屏幕高度与基准屏幕高度计算缩放比例
	private void setDefaultPercent(Context mContext) {
		float sh = getScreenHeight(mContext);
		// sh is a float, so the division keeps the fraction; a 1280 px height gives 1.6 rather
		// than 1.
		mTextSizePercent = sh / baseScreenHeight;
	}

}
