/*
 * Shows a results screen. It reads the answered item list and the counts from the launching
 * intent's extras, then writes a summary of total, right and wrong answers and a score line. A
 * grid shows the list through BrvbarFinishAdapter. The activity adds itself to both of the
 * application's activity lists and reports resume and pause to the Umeng analytics agent.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.Brvbar;
import com.mirotia.classroom.utils.BrvbarFinishAdapter;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BrvbarFinishActivity extends BaseActivity {
    @Bind(R.id.brvbar_gridview)
    GridView brvbar_gridview;
    @Bind(R.id.brvbar_count)
    PercentTextView brvbar_count;
    @Bind(R.id.brvbar_score)
    PercentTextView brvbar_score;

    private BrvbarFinishAdapter brvbarAdapter;
    private ArrayList<Brvbar> mList = new ArrayList<>();
    int score = 0;
    int rightCount = 0;
    int wrongCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brvbar_finish);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        // getExtras returns null when the intent carries no extras, so every caller must supply a
        // bundle; int keys that are missing fall back to 0.
        Bundle b = this.getIntent().getExtras();
        mList = b.getParcelableArrayList("list");
        // The displayed score is read from the "groupIndex" key.
        score = b.getInt("groupIndex",0);
        rightCount = b.getInt("rightCount",0);
        wrongCount = b.getInt("wrongCount",0);
        // The total is computed here, not passed in: 7 right and 3 wrong give 共10题.
        brvbar_count.setText("共"+(rightCount+wrongCount)+"题 正确"+rightCount+"题 错"+wrongCount+"题");
        brvbar_score.setText("你的得分" + score+"分");

        // The adapter gets the list exactly as it was unparcelled; a missing "list" key passes
        // null.
        brvbarAdapter = new BrvbarFinishAdapter(BrvbarFinishActivity.this, mList);

        brvbar_gridview.setAdapter(brvbarAdapter);


    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported with the matching onPause call so the analytics agent can time the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
