package com.mirotia.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * The same screen-height text scaling as PercentChronometer, applied to an EditText. The factor is
 * screen height divided by 800, and the overridden setTextSize stores the pixel size before
 * scaling and passes factor times size plus 5 to the superclass. setTextSizePercent swaps the
 * factor and rescales from the stored size.
 */
public class PercentEditText extends EditText {

	private float mTextSizePercent = 1;
	private float mTextSizeBase; // 缩放前的字号(px)
	private static int baseScreenHeight = 800; // 基准屏幕大小
	
	  public PercentEditText(Context context) {  
	        super(context);  
	        setDefaultPercent(context);
	        // setDefaultPercent must come first so that this first re-application already uses the
	        // screen factor instead of the initial 1.
	        setTextSize(getTextSize());
	    }  

	    public PercentEditText(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	        setDefaultPercent(context);
		    setTextSize(getTextSize());
	    }  

	    public PercentEditText(Context context, AttributeSet attrs, int defStyle) {  
	        super(context, attrs, defStyle);  
	        setDefaultPercent(context);
	        setTextSize(getTextSize());
	    }  
	    
	    //设置TextSize，按比例缩放  
	    @Override  
	    public void setTextSize(int unit, float size) {  
	    	// android默认的字号比较小，这里做些处理，适应大多数字号（如果未进行特殊处理的话）
	        mTextSizeBase = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
	        // For example, factor 0.9 with a 16 px size gives (int)14.4 + 5 = 19 px; mTextSizeBase
	        // keeps 16 for later rescaling.
	        super.setTextSize(unit, (int) (  mTextSizePercent  * size ) + 5);  
	    }  
	    @Override
	    public void setPaintFlags(int flags) {
	    	super.setPaintFlags(flags);
	    }
	    @Override
	    public void setTextSize(float size) {  
	        // Treats a bare size as pixels, unlike TextView's sp default, so values from
	        // getTextSize() round-trip in the same unit.
	        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);  
	    }  
	      
	    public float getTextSizePercent() {  
	        return mTextSizePercent;  
	    }  
	    
	    public void setTextSizePercent(int unit, float textSizePercent) {  
	        this.mTextSizePercent = textSizePercent;  
	        // Reuses mTextSizeBase, so calling this with 1.0f after a 16 px size yields 16+5 = 21
	        // px regardless of earlier factors.
	        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeBase);  
	    }  
	    
	    /**
	     * Rescales the size as it was before scaling, so repeated calls neither compound the factor
	     * nor add another 5 px.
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
	    
	    //根据当前屏幕高度与基准屏幕高度计算缩放比例
		private void setDefaultPercent(Context mContext){
			float sh = getScreenHeight(mContext);
			// The float numerator keeps the fraction; a 1280 px high screen gives 1.6.
			mTextSizePercent = sh /baseScreenHeight;
		}  

}
