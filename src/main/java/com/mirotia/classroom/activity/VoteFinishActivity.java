/*
 * Shows the vote results as up to ten progress bars, one per answer option, and updates them when
 * a results broadcast arrives. onCreate reads the option count, and init finds the bars and loads
 * one indicator drawable per letter. setVisib then reveals the first count rows and collects their
 * bars into list in letter order. The receiver registered for SINGLE_NOTIFY_ACTION passes the
 * broadcast's max and scores to initBar, which writes score i into bar i. The back key is
 * consumed, and the receiver is unregistered in onDestroy.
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

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.view.SaundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VoteFinishActivity extends BaseActivity{
	
	/**
	 * One bounds rectangle for all indicator drawables, sized from indicator A plus a margin, so
	 * every letter's marker gets the same size.
	 */
	private Rect bounds;
	private Drawable indicator_a;
	private Drawable indicator_b;
	private Drawable indicator_c;
	private Drawable indicator_d;
	private Drawable indicator_e;
	private Drawable indicator_f;
	@Bind(R.id.ll_spbar_a)LinearLayout ll_spbar_a;
	@Bind(R.id.ll_spbar_b)LinearLayout ll_spbar_b;
	@Bind(R.id.ll_spbar_c)LinearLayout ll_spbar_c;
	@Bind(R.id.ll_spbar_d)LinearLayout ll_spbar_d;
	@Bind(R.id.ll_spbar_e)LinearLayout ll_spbar_e;
	@Bind(R.id.ll_spbar_f)LinearLayout ll_spbar_f;
    @Bind(R.id.ll_spbar_g)LinearLayout ll_spbar_g;
    @Bind(R.id.ll_spbar_h)LinearLayout ll_spbar_h;
    @Bind(R.id.ll_spbar_i)LinearLayout ll_spbar_i;
    @Bind(R.id.ll_spbar_j)LinearLayout ll_spbar_j;

	private Drawable indicator_g;
	private Drawable indicator_h;
	private Drawable indicator_i;
	private Drawable indicator_j;
	private SaundProgressBar mPbar_a;
	private SaundProgressBar mPbar_b;
	private SaundProgressBar mPbar_c;
	private SaundProgressBar mPbar_d;
	private SaundProgressBar mPbar_e;
	private SaundProgressBar mPbar_f;

	private SaundProgressBar mPbar_g;
	private SaundProgressBar mPbar_h;
	private SaundProgressBar mPbar_i;
	private SaundProgressBar mPbar_j;
	
	/**
	 * Starting maximum for every shown bar. A broadcast's max replaces it for each bar that
	 * receives a score.
	 */
	public static int studentCount = 100;
	/**
	 * Defaults to 0 when the extra is missing. That leaves every row hidden and list empty, so
	 * later broadcasts change nothing.
	 */
	private int moreChoiceCount = 0;
	public final static String SINGLE_NOTIFY_ACTION = "singleNotifyAction";

    /**
     * Holds the bars of the visible rows only, in letter order, so index i matches score index i
     * in a broadcast.
     */
    private List<SaundProgressBar> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_finish);
		AyxApplication.getInstance().addActivity(this);
		AyxApplication.getInstance().addLessionActivity(this);
		moreChoiceCount = getIntent().getIntExtra("moreChoiceCount", 0);
		init();
		// 注册投票结果广播
        registerReceiver(broadcastReceiver, new IntentFilter(SINGLE_NOTIFY_ACTION));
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

	//设置投票条形图
    private void setVisib() {
        LinearLayout[] ll_more = {ll_spbar_a, ll_spbar_b,ll_spbar_c,ll_spbar_d, ll_spbar_e,
                ll_spbar_f,ll_spbar_g,ll_spbar_h,ll_spbar_i,ll_spbar_j,};
        SaundProgressBar[] sp_more = {mPbar_a, mPbar_b,mPbar_c,mPbar_d, mPbar_e,
                mPbar_f,mPbar_g,mPbar_h,mPbar_i,mPbar_j,};
        Drawable[] draw_more = {indicator_a,indicator_b,indicator_c,indicator_d,indicator_e,
                indicator_f,indicator_g,indicator_h,indicator_i,indicator_j,
        };
        // Cleared first so that calling this again does not add the same bars twice.
        list.clear();
        // Clamped to ten rows; for example, moreChoiceCount 4 shows rows A–D and puts their four
        // bars in list.
        int count = Math.min(moreChoiceCount, ll_more.length);
        for(int i=0;i<count;i++){
            ll_more[i].setVisibility(View.VISIBLE);//设置投票条形图
            sp_more[i].setMax(studentCount);
            // The same Rect object is given to every drawable, so they all share one size.
            draw_more[i].setBounds(bounds);
            sp_more[i].setProgressIndicator(draw_more[i]);
            list.add(sp_more[i]);
        }
    }

	private void init() {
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

        // The bounds come from indicator A with 5 px added to the width and 10 px to the height,
        // so a 20×30 marker becomes 25×40. They must be set before setVisib, which applies them.
        bounds = new Rect(0, 0, indicator_a.getIntrinsicWidth()+5, indicator_a.getIntrinsicHeight()+10);
        setVisib();

	}

	/**
     * 接收广播
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SINGLE_NOTIFY_ACTION)) {
                Log.e("180306","投票接收到广播SINGLE_NOTIFY_ACTION-----max=");
				// duration defaults to 1 and is handed to initBar, which does not read it. max
				// also defaults to 1.
				int d = intent.getIntExtra("duration", 1);
                int max = intent.getIntExtra("max", 1);
				ArrayList<Integer> scores = intent.getIntegerArrayListExtra("scores");
				// A broadcast without a scores list is ignored, and the bars stay as they were.
				if (scores == null) {
					return;
				}
				initBar(d,max,scores);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver gets no broadcasts after the
        // activity is gone.
        if (broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
	 * 初始化进度条
     */
	private void initBar(int d,int max,ArrayList<Integer> scores) {
		Log.e("180306","initBar-----max="+max+",scores="+scores.toString()+",scores.size()="+scores.size()+",list="+list.size());
		// Scores beyond the visible bars are skipped, and so are visible bars with no score. For
		// example, five scores with three shown bars update only A–C.
		int count = Math.min(scores.size(), list.size());
		for (int i = 0; i < count; i++) {
		    Integer score = scores.get(i);
		    // A null entry leaves that bar at its previous max and progress.
		    if (score == null) {
		        continue;
		    }
		    // Max is set before progress, so each bar shows its score against the broadcast's max;
		    // for example, max 30 with score 25 shows the bar 25/30 full.
		    list.get(i).setMax(max);
		    list.get(i).setProgress(score);
		}
	}
	
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) { 
         // Back is consumed by returning true, so pressing it does not close the results screen.
         // Other keys go to the default handling.
         if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
        	 return true;
         }
         return super.onKeyDown(keyCode, event);  
     } 
	
	@Override
	protected boolean translucentStatusBar() {
		return true;
	}
}
