/*
 * Displays two four-digit counters and a set of result progress bars: two bars when the question
 * type is "2", otherwise up to ten lettered bars. onCreate reads questionType, moreChoiceCount and
 * time from the intent, shows time in the first counter, builds bars and indicators in init,
 * registers the receiver and then redraws from saved preferences. Each SINGLE_NOTIFY_ACTION
 * broadcast updates the second counter, saves type, duration, maximum and scores, switches the
 * layout if the type changed and fills the bars. The static studentCount is the maximum setVisib
 * gives the bars, and list holds the visible lettered bars that initBar fills by index.
 */
package com.mirotia.classroom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.SaundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as click listener only on btn_Review, in onCreate.
 */
public class SingleChoiceFinishActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.imb_review) PercentTextView btn_Review;//返回按钮
    @Bind(R.id.tv_1_1) TextView tv_time_1_1;//正向计时
    @Bind(R.id.tv_1_2) TextView tv_time_1_2;
    @Bind(R.id.tv_1_3) TextView tv_time_1_3;
    @Bind(R.id.tv_1_4) TextView tv_time_1_4;
    @Bind(R.id.tv_2_1) TextView tv_time_2_1;//总计时
    @Bind(R.id.tv_2_2) TextView tv_time_2_2;
    @Bind(R.id.tv_2_3) TextView tv_time_2_3;
    @Bind(R.id.tv_2_4) TextView tv_time_2_4;
    @Bind(R.id.ll_spbar_judge) LinearLayout ll_spbar_judge;//判断题状态显示进度条区域
    @Bind(R.id.ll_spbar_choose) LinearLayout ll_spbar_choose;//选择题状态显示进度条区域
    @Bind(R.id.ll_spbar_a) LinearLayout ll_spbar_a;
    @Bind(R.id.ll_spbar_b) LinearLayout ll_spbar_b;
    @Bind(R.id.ll_spbar_c) LinearLayout ll_spbar_c;
    @Bind(R.id.ll_spbar_d) LinearLayout ll_spbar_d;
    @Bind(R.id.ll_spbar_e) LinearLayout ll_spbar_e;
    @Bind(R.id.ll_spbar_f) LinearLayout ll_spbar_f;
    @Bind(R.id.ll_spbar_g) LinearLayout ll_spbar_g;
    @Bind(R.id.ll_spbar_h) LinearLayout ll_spbar_h;
    @Bind(R.id.ll_spbar_i) LinearLayout ll_spbar_i;
    @Bind(R.id.ll_spbar_j) LinearLayout ll_spbar_j;

    private SaundProgressBar mPbar_ture, mPbar_false;//移动条
    private SaundProgressBar mPbar_a, mPbar_b, mPbar_c, mPbar_d, mPbar_e, mPbar_f, mPbar_g, mPbar_h, mPbar_i, mPbar_j;//移动条
    private Drawable indicator_ture,indicator_false;//指示器Drawable
    private Drawable indicator_a,indicator_b,indicator_c,indicator_d,indicator_e,indicator_f,indicator_g,indicator_h,indicator_i,indicator_j;//指示器Drawable
    /**
     * Built once in init from indicator_a's intrinsic size plus 5 px in width and 10 px in height,
     * then shared by every indicator. A 40 by 30 drawable gives Rect(0, 0, 45, 40).
     */
    private Rect bounds;//指示器尺寸
    /**
     * Only its last four decimal digits are shown, by initTime.
     */
    private int time;//上一个页面传过来的正向计时时间
    /**
     * Compared as a string with "1", "2" and "3" in setVisib, and with the broadcast's type in
     * onReceive.
     */
    private String questionType="";//题目类型：1选择2判断3多选
    /**
     * Number of lettered bars shown when questionType is "3". setVisib stops at the ten arrays'
     * length, and 0 shows none.
     */
    private int moreChoiceCount=0;
    /**
     * Used both for the receiver's IntentFilter in onCreate and for the action check inside
     * onReceive.
     */
    public final static String SINGLE_NOTIFY_ACTION = "singleNotifyAction";

 	//学生总人数
    public static int studentCount = 60;//最大值
    /**
     * Bars in letter order, rebuilt by the choice branch of setVisib. Index i pairs with
     * scores.get(i) in initBar. The type "2" branch leaves it as it was, and initBar does not read
     * it for type 2.
     */
    private List<SaundProgressBar> list = new ArrayList<SaundProgressBar>();

    // 广播接收进度
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SINGLE_NOTIFY_ACTION)) {
                // A missing type or duration extra defaults to 1.
                int type = intent.getIntExtra("type", 1);
        				int duration = intent.getIntExtra("duration", 1);
                // Runs before the scores check, so a broadcast rejected below still changes the
                // second counter.
                initDuration(duration);
                ArrayList<Integer> scores = intent.getIntegerArrayListExtra("scores");
                // A null element would fail when unboxed in the loop below. The check runs before
                // anything is saved, so the saved state and the maximum stay unchanged.
                if (scores == null || scores.contains(null)) {
                    return;
                }
                // studentCount is static, so each broadcast replaces the bar maximum for every
                // instance. A missing extra gives 1.
                studentCount = intent.getIntExtra("max", 1);

                // Marks that a result exists, so initData in a later instance redraws it from
                // these keys and question_scores.
                SharedPreferencesUtil.put(SingleChoiceFinishActivity.this, "question_status", true);
                SharedPreferencesUtil.put(SingleChoiceFinishActivity.this,"question_type",type);//1选择2判断
                SharedPreferencesUtil.put(SingleChoiceFinishActivity.this,"question_duration",duration);
                SharedPreferencesUtil.put(SingleChoiceFinishActivity.this,"question_max",studentCount);
                // Scores are joined as one "n," per entry: [12, 5] becomes "12,5," and an empty
                // list becomes "". initData splits on commas and skips empty pieces, so the
                // trailing comma is harmless.
                StringBuilder ls=new StringBuilder();
                for (int score : scores) {
                    ls.append(String.valueOf(score)).append(",");
                }
                SharedPreferencesUtil.put(SingleChoiceFinishActivity.this,"question_scores",ls.toString());
                Log.e("180312","广播接收进度类型："+String.valueOf(type)+",界面原类型："+questionType);
                // Same type: only the bar values change. Different type: questionType takes the
                // broadcast's number as a string, setVisib swaps the layout and rebuilds list, and
                // then the bars are filled. A screen on "1" receiving type 3 ends up showing
                // moreChoiceCount bars.
                if(questionType.equals(String.valueOf(type))){
                    initBar(type, duration, studentCount, scores);
                }else{
                    Log.e("180312","广播接收进度类型不一样啦，不处理"+type+",界面原类型："+questionType);
                    questionType=""+type;
                    setVisib();
                    initBar(type, duration, studentCount, scores);
                }
            }
        }
    };

 /**
  * Order matters: time is read before initTime shows it, and init creates the bars, indicators and
  * bounds that setVisib and initBar dereference. initData runs last, so it fills the list that
  * setVisib just built.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_choice_finish);
  AyxApplication.getInstance().addActivity(this);
  AyxApplication.getInstance().addLessionActivity(this);
  questionType=getIntent().getStringExtra("questionType");
  moreChoiceCount=getIntent().getIntExtra("moreChoiceCount",0);
  time = getIntent().getIntExtra("time",0);
  Log.e("180306","跳转取值questionType="+questionType+",moreChoiceCount="+moreChoiceCount+",time="+time);
  initTime();
  init();//初始化
  registerReceiver(broadcastReceiver, new IntentFilter(SINGLE_NOTIFY_ACTION));//注册进度接收广播
  initData();//返回到上一个界面，用于显示正在进行的状态
  btn_Review.setOnClickListener(this);
 }
 @Override
 protected void onPause() {
  super.onPause();
  // Pairs with MobclickAgent.onResume in onResume for Umeng page tracking.
  MobclickAgent.onPause(this);
 }

 private void initData(){
     boolean status= (boolean) SharedPreferencesUtil.get(this, "question_status", false);
     // The 0 defaults apply only if status is true but a key is missing. A type of 0 takes the
     // non-judge branch of initBar.
     if(status){
         int type= (int) SharedPreferencesUtil.get(this, "question_type", 0);
         int duration= (int) SharedPreferencesUtil.get(this, "question_duration", 0);
         int max= (int) SharedPreferencesUtil.get(this, "question_max", 0);
         String scoresStr= (String) SharedPreferencesUtil.get(this, "question_scores", "");
         Log.e("180306","scoresStr="+scoresStr+",max="+max+",duration="+duration+",type="+type);
         List<String> ls = Arrays.asList(scoresStr.split(","));
         ArrayList<Integer> scores=new ArrayList<>();
         for (String item:ls) {
             if (item.length() > 0) {
                 scores.add(Integer.valueOf(item));
             }
         }
         // The stored type only chooses the judge or choice branch. The bars themselves were laid
         // out from the questionType passed in the intent. The saved maximum is the one onResume
         // lays the bars out with again.
         studentCount = max;
         initBar(type,duration,max,scores);
         initDuration(duration);
     }
 }

 /**
  * Puts the last four decimal digits of time into the four views, one digit each, and pads missing
  * high digits with "0". So 75 shows 0,0,7,5, and 12345 shows 2,3,4,5 because the fifth digit is
  * dropped. A negative value puts its minus sign in a slot: -5 shows 0,0,-,5.
  */
 private void initTime(){
     String temp=String.valueOf(time);
     if(temp.length()>0){
         tv_time_1_4.setText(temp.substring(temp.length()-1,temp.length()));
     }else{
         tv_time_1_4.setText("0");
     }
     if(temp.length()>1){
         tv_time_1_3.setText(temp.substring(temp.length()-2,temp.length()-1));
     }else{
         tv_time_1_3.setText("0");
     }
     if(temp.length()>2){
         tv_time_1_2.setText(temp.substring(temp.length()-3,temp.length()-2));
     }else{
         tv_time_1_2.setText("0");
     }
     if(temp.length()>3){
         tv_time_1_1.setText(temp.substring(temp.length()-4,temp.length()-3));
     }else{
         tv_time_1_1.setText("0");
     }
 }
 /**
  * Same digit split as initTime, but into the tv_time_2_ row. onReceive and initData call it with
  * the duration.
  */
 private void initDuration(int duration){
     String temp=String.valueOf(duration);
     if(temp.length()>0){
         tv_time_2_4.setText(temp.substring(temp.length()-1,temp.length()));
     }else{
         tv_time_2_4.setText("0");
     }
     if(temp.length()>1){
         tv_time_2_3.setText(temp.substring(temp.length()-2,temp.length()-1));
     }else{
         tv_time_2_3.setText("0");
     }
     if(temp.length()>2){
         tv_time_2_2.setText(temp.substring(temp.length()-3,temp.length()-2));
     }else{
         tv_time_2_2.setText("0");
     }
     if(temp.length()>3){
         tv_time_2_1.setText(temp.substring(temp.length()-4,temp.length()-3));
     }else{
         tv_time_2_1.setText("0");
     }
 }
 //1选择2判断
 private void setVisib(){
    // Type "2" shows the judge area with its two bars. Any other value shows the choice area with
    // every lettered layout hidden first; then "1" shows a to d and "3" shows the first
    // moreChoiceCount letters. Any other type, null included, leaves the choice area with no bars
    // and list empty. Each bar shown gets studentCount as its maximum and the shared bounds on its
    // indicator.
    if("2".equalsIgnoreCase(questionType)){
        ll_spbar_choose.setVisibility(View.GONE);
        ll_spbar_judge.setVisibility(View.VISIBLE);
        mPbar_ture.setMax(studentCount);
        mPbar_false.setMax(studentCount);

        indicator_ture.setBounds(bounds);
        indicator_false.setBounds(bounds);
        mPbar_ture.setProgressIndicator(indicator_ture);
        mPbar_false.setProgressIndicator(indicator_false);
    }else {
        ll_spbar_choose.setVisibility(View.VISIBLE);
        ll_spbar_judge.setVisibility(View.GONE);

        // Parallel arrays: index i ties together the layout, bar and indicator of one letter, so
        // their orders must match.
        LinearLayout[] ll_more={ll_spbar_a,ll_spbar_b,ll_spbar_c,ll_spbar_d,ll_spbar_e,ll_spbar_f,
                ll_spbar_g,ll_spbar_h,ll_spbar_i,ll_spbar_j
        };
        SaundProgressBar[] sp_more={mPbar_a,mPbar_b,mPbar_c,mPbar_d,mPbar_e,mPbar_f,mPbar_g,mPbar_h,mPbar_i,mPbar_j
        };
        Drawable[] draw_more={indicator_a,indicator_b,indicator_c,indicator_d,indicator_e,indicator_f,indicator_g,indicator_h,indicator_i,indicator_j
                };
        // Emptied before the refill so that repeated calls, such as the one on each resume, do not
        // add the same bars twice.
        list.clear();
        for (LinearLayout ll : ll_more) {
            ll.setVisibility(View.GONE);
        }
        if("1".equalsIgnoreCase(questionType)){
            for(int i=0;i<4;i++){ll_more[i].setVisibility(View.VISIBLE);
                sp_more[i].setMax(studentCount);
                draw_more[i].setBounds(bounds);
                sp_more[i].setProgressIndicator(draw_more[i]);
                list.add(sp_more[i]);
            }
        }else if("3".equalsIgnoreCase(questionType)){
            // moreChoiceCount 6 shows a to f, while 15 still stops at j.
            for(int i=0;i<moreChoiceCount && i<ll_more.length;i++){ll_more[i].setVisibility(View.VISIBLE);
                sp_more[i].setMax(studentCount);
                draw_more[i].setBounds(bounds);
                sp_more[i].setProgressIndicator(draw_more[i]);
                list.add(sp_more[i]);
            }
        }
    }
 }
 @Override
 protected void onResume() {
  super.onResume();
  // Applies the layout and the current static studentCount as the maximum again.
  setVisib();
  MobclickAgent.onResume(this);
 }
 /**
  * Must run before any setVisib or initBar call, because both dereference the bars, indicators and
  * bounds set here. It ends by calling setVisib itself.
  */
 private void init() {
  //通过ID找到移动条控件
  mPbar_ture = (SaundProgressBar) findViewById(R.id.progressbar_ture);
  mPbar_false = (SaundProgressBar) findViewById(R.id.progressbar_false);

  mPbar_a = (SaundProgressBar) findViewById(R.id.progressbar_a);
  mPbar_b = (SaundProgressBar) findViewById(R.id.progressbar_b);
  mPbar_c = (SaundProgressBar) findViewById(R.id.progressbar_c);
  mPbar_d = (SaundProgressBar) findViewById(R.id.progressbar_d);
  mPbar_e = (SaundProgressBar) findViewById(R.id.progressbar_e);
  mPbar_f = (SaundProgressBar) findViewById(R.id.progressbar_f);
  mPbar_g = (SaundProgressBar) findViewById(R.id.progressbar_g);
  mPbar_h = (SaundProgressBar) findViewById(R.id.progressbar_h);
  mPbar_i = (SaundProgressBar) findViewById(R.id.progressbar_i);
  mPbar_j = (SaundProgressBar) findViewById(R.id.progressbar_j);

  indicator_ture = getResources().getDrawable(R.drawable.progress_indicator_b);
  indicator_false = getResources().getDrawable(R.drawable.progress_indicator_c);

  indicator_a = getResources().getDrawable(R.drawable.progress_indicator_a);
  indicator_b = getResources().getDrawable(R.drawable.progress_indicator_b);
  indicator_c = getResources().getDrawable(R.drawable.progress_indicator_c);
  indicator_d = getResources().getDrawable(R.drawable.progress_indicator_d);
  indicator_e = getResources().getDrawable(R.drawable.progress_indicator_e);
  indicator_f = getResources().getDrawable(R.drawable.progress_indicator_f);
  indicator_g = getResources().getDrawable(R.drawable.progress_indicator_g);
  indicator_h = getResources().getDrawable(R.drawable.progress_indicator_h);
  indicator_i = getResources().getDrawable(R.drawable.progress_indicator_i);
  indicator_j = getResources().getDrawable(R.drawable.progress_indicator_j);
  //得到指示器Drawable的尺寸
  bounds = new Rect(0, 0, indicator_a.getIntrinsicWidth() +5 , indicator_a.getIntrinsicHeight()+10);
  setVisib();
 }

 @Override
 public void onClick(View view) {
  switch (view.getId()){
   // Finishing here is the only way out this screen offers, because onKeyDown consumes the back
   // key.
   case R.id.imb_review:
    finish();
    break;
   default:
    break;
  }
 }

 @Override
 protected boolean translucentStatusBar() {
  return true;
 }
 @Override
 protected void onDestroy() {
  super.onDestroy();
  // The receiver field is assigned at construction and is never set to null in this class, so the
  // unregister always runs.
  if (broadcastReceiver != null){
   unregisterReceiver(broadcastReceiver);
  }
 }

 /**
  * For t 2, scores.get(0) fills the true bar and scores.get(1) the false bar, and fewer than two
  * scores skips the update. For any other t, score i goes to bar i of list, stopping at whichever
  * runs out first. So five scores against type "1"'s four bars fill a to d and drop the fifth.
  * Every bar it touches gets max as its maximum.
  */
 private void initBar(int t,int duration,int max, ArrayList<Integer> scores) {
  Log.e("180306","initBar-----t="+t+",max="+max+",scores="+scores.toString()+",scores.size()="+scores.size()+",list="+list.size());
  if(t==2){
   if(scores.size()<2){
    return;
   }
   mPbar_ture.setMax(max);
   mPbar_ture.setProgress(scores.get(0));
   mPbar_false.setMax(max);
   mPbar_false.setProgress(scores.get(1));
  }else{
   for(int i=0;i<scores.size() && i<list.size();i++) {
    list.get(i).setMax(max);
    list.get(i).setProgress(scores.get(i));
   }
  }
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // Returning true consumes the back key, so it does not close the activity; every other key gets
  // the default handling.
  if (keyCode == KeyEvent.KEYCODE_BACK) {
   return true;
  } else {
   return super.onKeyDown(keyCode, event);
  }
 }
}
