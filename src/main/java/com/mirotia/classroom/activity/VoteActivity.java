/*
 * Shows one vote question as a full-screen image with up to ten lettered answer buttons and
 * records the tapped answer. After a three-second countdown it sends the answer over the socket
 * and moves to the results screen. onCreate reads the option count and the image bytes from the
 * launching intent. init then reveals that many buttons and decodes and scales the image, rotating
 * it for the mn language setting. Taps go to onClick, which stores the choice in singleAnswer; the
 * submit tap starts MyCount, whose onFinish calls voteSubmit and then startFinishActivity.
 */
package com.mirotia.classroom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.VotePacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

public class VoteActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.image_questions)
	TouchImageView image_questions;
	@Bind(R.id.imb_a)
	RadioButton RadioButton_A;
	@Bind(R.id.imb_b)
	RadioButton RadioButton_B;
	@Bind(R.id.imb_c)
	RadioButton RadioButton_C;
	@Bind(R.id.imb_d)
	RadioButton RadioButton_D;
	@Bind(R.id.imb_e)
	RadioButton RadioButton_E;
	@Bind(R.id.imb_f)
	RadioButton RadioButton_F;
	@Bind(R.id.imb_g)
	RadioButton RadioButton_G;
	@Bind(R.id.imb_h)
	RadioButton RadioButton_H;
	@Bind(R.id.imb_i)
	RadioButton RadioButton_I;
	@Bind(R.id.imb_j)
	RadioButton RadioButton_J;
	@Bind(R.id.imb_submit)
	PercentTextView imb_submit;//提交按钮
	
	
	/**
	 * Countdown timer created anew on each submit tap that is accepted.
	 */
	private MyCount mc;
	byte[] backBp;//背景图片
	/**
	 * The chosen answer as a 1-based number, A=1 through J=10. Zero means nothing has been picked
	 * yet and blocks submitting.
	 */
	private int singleAnswer = 0;
	/**
	 * The field is static, so the count read in onCreate is shared by every instance. The intent
	 * value overwrites the initial 10.
	 */
	public static int More_Choice_Count = 10;//最多有10个选择
	
	Bitmap newBit,bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		AyxApplication.getInstance().addActivity(this);
		AyxApplication.getInstance().addLessionActivity(this);
		// A missing "count" extra falls back to 1, so only button A is shown.
		More_Choice_Count = getIntent().getIntExtra("count", 1);
		backBp = getIntent().getByteArrayExtra("backBp");
		Log.e("180312","More_Choice_Count="+More_Choice_Count+",backBp="+backBp.length);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * 显示投票选项个数
     */
    private void showChoiceCount(int count) {
        // The array order must follow the letters, because index i is made visible for each i
        // below count. This method only sets buttons visible and never hides one.
        RadioButton[] more = {RadioButton_A, RadioButton_B,RadioButton_C,RadioButton_D,
                RadioButton_E, RadioButton_F,RadioButton_G,RadioButton_H,RadioButton_I,RadioButton_J};
        // The count is clamped to ten: a count of 12 shows A–J, and a count of 0 or below shows no
        // button.
        int shown = Math.min(count, more.length);
        for(int i=0;i<shown;i++){
            more[i].setVisibility(View.VISIBLE);
        }
    }
	private void init() {
        showChoiceCount(More_Choice_Count);//显示投票选项个数

		// If decoding gives null, the screen closes instead of showing an empty question.
		bitmap = ByteUtil.bytesToBitmap(backBp);
		if(bitmap!=null) {
			// The image is scaled to the width and height fields before display. Both the decoded
			// and the shown bitmap stay in fields so that onDestroy can recycle them.
			newBit = BitmapUtil.zoomImg(bitmap,width,height);
			String sta = SharedPreferencesUtil.GetLanguage(getApplicationContext());
			// Under the mn language setting the scaled image is turned by 270 degrees before it is
			// shown.
			if ("mn".equalsIgnoreCase(sta)) {
				newBit = BitmapUtil.adjustPhotoRotation(newBit, 270);
			}
			image_questions.setImageBitmap(newBit);
		}else {
			finish();
		}
	}
	
	
	@Override
    @OnClick({R.id.imb_a, R.id.imb_b, R.id.imb_c,R.id.imb_d, R.id.imb_e,
			R.id.imb_f,R.id.imb_g,R.id.imb_h,R.id.imb_i,R.id.imb_j, R.id.imb_submit})
	public void onClick(View view) {
		// An answer tap only overwrites singleAnswer, so the last tap before submitting wins; for
		// example, tapping C and then E leaves 5.
		switch (view.getId()) {
		case R.id.imb_a:
			singleAnswer = 1;
			break;
		case R.id.imb_b:
			singleAnswer = 2;
			break;
		case R.id.imb_c:
			singleAnswer = 3;
			break;
		case R.id.imb_d:
			singleAnswer = 4;
			break;
		case R.id.imb_e:
			singleAnswer = 5;
			break;
		case R.id.imb_f:
			singleAnswer = 6;
			break;
		case R.id.imb_g:
			singleAnswer = 7;
			break;
		case R.id.imb_h:
			singleAnswer = 8;
			break;
		case R.id.imb_i:
			singleAnswer = 9;
			break;
		case R.id.imb_j:
			singleAnswer = 10;
			break;
		case R.id.imb_submit:
			// With no answer chosen, a prompt is shown and no timer starts.
			if (singleAnswer == 0) {
				showToast_New(R.string.qingxiantoupiao);
			}else{
				// The timer runs 3000 ms with 1000 ms ticks, so the submit text counts down in
				// whole seconds before onFinish submits.
				mc = new MyCount(3000, 1000);
				mc.start();//3秒后提交答案
			}
			break;
		}
	}

	private void startFinishActivity() {
		Intent intent = new Intent(getApplicationContext(),VoteFinishActivity.class);
		// The option count is passed on so that the results screen shows as many bars as there
		// were answer buttons.
		intent.putExtra("moreChoiceCount", More_Choice_Count);
		startActivity(intent);
		// Finishing removes the vote screen from the back stack, so the results screen cannot
		// return to it.
		finish();
	}

	private void voteSubmit() {
		// 提交答案
		VotePacket votePacket = new VotePacket();
		// param is fixed at 0 and VoteResult carries the 1-based answer. The student number falls
		// back to 0 when none is stored.
		votePacket.command = Constants.COMMAND_VOTE_ANSWER;
		votePacket.param = 0;
		votePacket.VoteResult = singleAnswer;
		votePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
		Log.e("180904","votePacket.studentNo="+votePacket.studentNo);
		SocketUtil.getInstance(this).sendPacket(votePacket);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both the decoded and the scaled bitmap are recycled. The null and isRecycled checks skip
		// a bitmap that was never created or was already freed.
		if(bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if(newBit!=null && !newBit.isRecycled()) {
			newBit.recycle();
			newBit = null;
		}
		System.gc();
	}

	/**
	 * An inner class, so its callbacks can reach the activity's submit view and its methods.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The packet is sent first, and then the results screen replaces this one.
			voteSubmit();
			startFinishActivity();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// From the first tick on, the submit view is no longer clickable. Its text becomes the
			// ready label plus the whole seconds left, for example 2999 ms shows "2s".
			imb_submit.setClickable(false);
			imb_submit.setText(getString(R.string.ready) + " " + millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	protected boolean translucentStatusBar() {
		return true;
	}

}
