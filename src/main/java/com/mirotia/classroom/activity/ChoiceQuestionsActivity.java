/*
 * Shows a question image and lets the student answer it as a single choice, a true/false judgement
 * or a multiple choice, then sends the answer over the socket. onCreate reads the type, the option
 * count and the image bytes from the launching Intent, and init sets up the matching controls and
 * decodes and scales the image. Clicks and check changes store the selection in singleAnswer,
 * judgeAnswer or charList. Submit stops the chronometer and starts a three-second MyCount, whose
 * onFinish sends the packet for the current type and opens SingleChoiceFinishActivity. Afterwards
 * the submit button reads as the return string, so pressing it again only reopens the finish
 * screen.
 */
package com.mirotia.classroom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.JudgePacket;
import com.mirotia.classroom.bean.MultiplePacket;
import com.mirotia.classroom.bean.SinglePacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChoiceQuestionsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Static and shared by every instance: "1" is single choice, "2" true/false, "3" multiple
	 * choice; onClick and MyCount.onFinish treat any value other than "1" or "2" as multiple
	 * choice.
	 */
	public static String Question_Type = "1";// 题目类型
	/**
	 * Number of check boxes made visible; onCreate leaves it unchanged for type "2", so it can
	 * carry a value over from an earlier question.
	 */
	public static int More_Choice_Count = 10;// 多选数量
	@Bind(R.id.choice_time)
	PercentChronometer choice_time;// 计时
	@Bind(R.id.image_questions)
	TouchImageView image_questions;// 题目图片
	@Bind(R.id.imb_a)
	RadioButton RadioButton_A;// A
	@Bind(R.id.imb_b)
	RadioButton RadioButton_B;// B
	@Bind(R.id.imb_c)
	RadioButton RadioButton_C;// C
	@Bind(R.id.imb_d)
	RadioButton RadioButton_D;// D
	@Bind(R.id.imb_yes)
	RadioButton RadioButton_Yes;// YES
	@Bind(R.id.imb_no)
	RadioButton RadioButton_No;// NO
	@Bind(R.id.ll_choice_more)
	LinearLayout ll_choice_more; // 多选控件
	@Bind(R.id.rg_choice)
	RadioGroup rg_choice;// 单选和判断
	@Bind(R.id.cbox_a)
	CheckBox CheckBox_A;
	@Bind(R.id.cbox_b)
	CheckBox CheckBox_B;
	@Bind(R.id.cbox_c)
	CheckBox CheckBox_C;
	@Bind(R.id.cbox_d)
	CheckBox CheckBox_D;
	@Bind(R.id.cbox_e)
	CheckBox CheckBox_E;
	@Bind(R.id.cbox_f)
	CheckBox CheckBox_F;
	@Bind(R.id.cbox_g)
	CheckBox CheckBox_G;
	@Bind(R.id.cbox_h)
	CheckBox CheckBox_H;
	@Bind(R.id.cbox_i)
	CheckBox CheckBox_I;
	@Bind(R.id.cbox_j)
	CheckBox CheckBox_J;
	@Bind(R.id.imb_submit)
	PercentTextView imb_submit;// 提交

	@Bind(R.id.text_type)
	TextView text_type;// 题目类型

	Bitmap bitmap;// 题目图片
	byte[] backBp;
	private MyCount mc;// 倒计时类

	/**
	 * 0 means nothing is chosen yet; the A to D buttons set it to 1 to 4.
	 */
	private int singleAnswer = 0;
	/**
	 * -1 means nothing is chosen yet; Yes sets 1 and No sets 0.
	 */
	private int judgeAnswer = -1;
	/**
	 * One-based numbers of the checked boxes, A=1 through J=10; because it is a set, checking the
	 * same box twice stores its number only once.
	 */
	private Set<Integer> charList = new HashSet<Integer>();
	Bitmap newBit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_questions);
		AyxApplication.getInstance().addActivity(this);
		AyxApplication.getInstance().addLessionActivity(this);

		// The int extra defaults to 1 (single choice) and is turned into a string so it can be
		// compared with "1", "2" and "3".
		Question_Type = getIntent().getIntExtra("type", 1) + "";
		if (!Question_Type.equals("2")) {
			More_Choice_Count = getIntent().getIntExtra("count", 1);
		}
		backBp = getIntent().getByteArrayExtra("backBp");
		init();
		// At submit time the chronometer text has its colons removed and is parsed as an integer
		// duration, so an elapsed display of 01:23 is sent as 123.
		choice_time.setFormat("%s");
		choice_time.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * 多选题时复选框的显示
	 * 
	 * @param choice
	 */
	private void showChoiceCount(int choice) {
		// Index i matches letter A+i; showing the first choice boxes means a count above ten would
		// index past this array.
		CheckBox[] chbox = { CheckBox_A, CheckBox_B, CheckBox_C, CheckBox_D,
				CheckBox_E, CheckBox_F, CheckBox_G, CheckBox_H, CheckBox_I,
				CheckBox_J };
		for (int i = 0; i < choice; i++) {
			chbox[i].setVisibility(View.VISIBLE);
		}
	}

	private void init() {

		if ("3".equalsIgnoreCase(Question_Type)) {// 多选
			text_type.setText("多选题");
			ll_choice_more.setVisibility(View.VISIBLE);
			rg_choice.setVisibility(View.GONE);
			showChoiceCount(More_Choice_Count);

		} else if ("2".equalsIgnoreCase(Question_Type)) {// 判断
			text_type.setText("判断题");
			ll_choice_more.setVisibility(View.GONE);
			rg_choice.setVisibility(View.VISIBLE);
			RadioButton_A.setVisibility(View.GONE);
			RadioButton_B.setVisibility(View.GONE);
			RadioButton_C.setVisibility(View.GONE);
			RadioButton_D.setVisibility(View.GONE);
			RadioButton_Yes.setVisibility(View.VISIBLE);
			RadioButton_No.setVisibility(View.VISIBLE);

		} else if ("1".equalsIgnoreCase(Question_Type)) {// 单选
			text_type.setText("单选题");
			ll_choice_more.setVisibility(View.GONE);
			rg_choice.setVisibility(View.VISIBLE);
			RadioButton_A.setVisibility(View.VISIBLE);
			RadioButton_B.setVisibility(View.VISIBLE);
			RadioButton_C.setVisibility(View.VISIBLE);
			RadioButton_D.setVisibility(View.VISIBLE);
			RadioButton_Yes.setVisibility(View.GONE);
			RadioButton_No.setVisibility(View.GONE);
		}

		// The image bytes are decoded, then scaled to width and height; for the "mn" language the
		// scaled copy is also rotated by 270 degrees.
		bitmap = ByteUtil.bytesToBitmap(backBp);
		newBit = BitmapUtil.zoomImg(bitmap, width, height);

		String sta = SharedPreferencesUtil.GetLanguage(getApplicationContext());
		if ("mn".equalsIgnoreCase(sta)) {
			newBit = BitmapUtil.adjustPhotoRotation(newBit, 270);
		}

		// Only the decoded bitmap is checked here, and the scaled copy is displayed.
		if (bitmap != null) {

			image_questions.setImageBitmap(newBit);

		}
	}


	@Override
	@OnClick({ R.id.imb_submit, R.id.imb_a, R.id.imb_b, R.id.imb_c,
			R.id.imb_d, R.id.imb_yes, R.id.imb_no })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imb_submit:// 发送
				// After a submission the same button acts as a return button, detected by
				// comparing its text with the returns string; it then opens the finish screen with
				// the stopped time and sends nothing.
				if (imb_submit.getText().toString().equals(getString(R.string.returns))) {
					String temp = choice_time.getText().toString().replace(":", "");
					startFinishActivity(temp);
					return;
				}
				// Each type needs a selection before the countdown can start; otherwise a toast
				// asks the student to choose an answer.
				if (Question_Type.equals("1")) {// 单选
					if (singleAnswer == 0) {
						showToast_New(R.string.xuanzedaan);
						return;
					} else {
						choice_time.stop();
						// 3000 ms with 1000 ms ticks, so the button counts down in seconds before
						// onFinish sends the answer.
						mc = new MyCount(3000, 1000);
						mc.start();
					}
				} else if (Question_Type.equals("2")) {// 判断
					if (judgeAnswer == -1) {
						showToast_New(R.string.xuanzedaan);
						return;
					} else {
						choice_time.stop();
						mc = new MyCount(3000, 1000);
						mc.start();
					}
				} else {// 多选
					if (charList.size() == 0) {
						showToast_New(R.string.xuanzedaan);
						return;
					} else {
						choice_time.stop();
						mc = new MyCount(3000, 1000);
						mc.start();
					}
				}
				break;
			case R.id.imb_a:
				// Radio clicks only record the choice; nothing is sent until submit.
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
			case R.id.imb_yes:
				judgeAnswer = 1;
				break;
			case R.id.imb_no:
				judgeAnswer = 0;
				break;

		}

	}

	// 跳转到打完答案过后的界面
	private void startFinishActivity(String temp) {

		Intent intent = new Intent(getApplicationContext(), SingleChoiceFinishActivity.class);
		intent.putExtra("questionType", Question_Type);
		intent.putExtra("moreChoiceCount", More_Choice_Count);
		// The duration string comes from the chronometer text with its colons removed, the same
		// value that is sent in the packet.
		intent.putExtra("time", Integer.valueOf(temp));
		startActivity(intent);
	}

	// 提交单选答案
	private void singleSubmit(String temp) {

		SinglePacket singlePacket = new SinglePacket();
		singlePacket.command = Constants.COMMAND_SINGLE_ANSWER;
		singlePacket.param = 0;
		// The student number is read from preferences with a default of 0 and cast to Integer.
		singlePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
		Log.e("180904", "singlePacket.studentNo=" + singlePacket.studentNo);
		singlePacket.duration = Integer.valueOf(temp);
		singlePacket.answer = singleAnswer;
		SocketUtil.socketUtil.sendPacket(singlePacket);

	}

	// 提交多选答案
	private void multipleSubmit(String temp) {
		// Each set entry becomes one byte, in HashSet iteration order rather than the order of
		// checking; for example, checking C then A sends answer 2 with a two-byte list holding 1
		// and 3.
		byte[] answerList = new byte[charList.size()];
		Iterator<Integer> iter = charList.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int tp = iter.next();

			answerList[i] = ByteUtil.intToByte(tp);
			i++;
		}

		MultiplePacket multiplePacket = new MultiplePacket();
		multiplePacket.command = Constants.COMMAND_MULTIPLE_ANSWER;
		multiplePacket.param = 0;
		multiplePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
		multiplePacket.duration = Integer.valueOf(temp);
		multiplePacket.answer = charList.size();
		multiplePacket.answerList = answerList;
		SocketUtil.socketUtil.sendPacket(multiplePacket);
	}

	// 提交判断答案
	private void judgeSubmit(String temp) {

		JudgePacket judgePacket = new JudgePacket();
		judgePacket.command = Constants.COMMAND_JUDGE_ANSWER;
		judgePacket.param = 0;
		judgePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
		judgePacket.duration = Integer.valueOf(temp);
		judgePacket.answer = judgeAnswer;
		// The judgement packet is sent through SocketUtil.getInstance(this), while the other two
		// submits use the static socketUtil field.
		SocketUtil.getInstance(this).sendPacket(judgePacket);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both bitmaps are released, because the scaled or rotated newBit can be a separate object
		// from the decoded bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (newBit != null && !newBit.isRecycled()) {
			newBit.recycle();
			newBit = null;
		}
		System.gc();
	}

	@Override
	protected boolean translucentStatusBar() {
		return true;
	}

	@Override
	@OnCheckedChanged({ R.id.cbox_a, R.id.cbox_b, R.id.cbox_c, R.id.cbox_d,
			R.id.cbox_e, R.id.cbox_f, R.id.cbox_g, R.id.cbox_h, R.id.cbox_i,
			R.id.cbox_j })
	// 多选时保存选中的答案
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box adds or removes its own number, reading the box's current state through its
		// field rather than through isChecked.
		switch (buttonView.getId()) {
			case R.id.cbox_a:
				if (CheckBox_A.isChecked()) {
					charList.add(1);
				} else {
					charList.remove(1);
				}
				break;
			case R.id.cbox_b:
				if (CheckBox_B.isChecked()) {
					charList.add(2);
				} else {
					charList.remove(2);
				}
				break;
			case R.id.cbox_c:
				if (CheckBox_C.isChecked()) {
					charList.add(3);
				} else {
					charList.remove(3);
				}
				break;
			case R.id.cbox_d:
				if (CheckBox_D.isChecked()) {
					charList.add(4);
				} else {
					charList.remove(4);
				}
				break;
			case R.id.cbox_e:
				if (CheckBox_E.isChecked()) {
					charList.add(5);
				} else {
					charList.remove(5);
				}
				break;
			case R.id.cbox_f:
				if (CheckBox_F.isChecked()) {
					charList.add(6);
				} else {
					charList.remove(6);
				}
				break;
			case R.id.cbox_g:
				if (CheckBox_G.isChecked()) {
					charList.add(7);
				} else {
					charList.remove(7);
				}
				break;
			case R.id.cbox_h:
				if (CheckBox_H.isChecked()) {
					charList.add(8);
				} else {
					charList.remove(8);
				}
				break;
			case R.id.cbox_i:
				if (CheckBox_I.isChecked()) {
					charList.add(9);
				} else {
					charList.remove(9);
				}
				break;
			case R.id.cbox_j:
				if (CheckBox_J.isChecked()) {
					charList.add(10);
				} else {
					charList.remove(10);
				}
				break;

		}

	}

	// 用于控制提交发送答案后的倒计时
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// choice_time was stopped at submit, so the duration sent does not include the three
			// seconds of countdown.
			String temp = choice_time.getText().toString().replace(":", "");
			if (Question_Type.equals("1")) {
				singleSubmit(temp);
			} else if (Question_Type.equals("2")) {
				judgeSubmit(temp);
			} else {
				multipleSubmit(temp);
			}
			// The button switches to return mode and becomes clickable again, so the next press
			// only opens the finish screen.
			imb_submit.setText(getString(R.string.returns));
			imb_submit.setClickable(true);
			startFinishActivity(temp);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// The button stays unclickable while the countdown runs, which blocks a second
			// submission.
			imb_submit.setClickable(false);
			imb_submit.setText(getString(R.string.ready) + " "
					+ millisUntilFinished / 1000 + "s");
		}
	}

}
