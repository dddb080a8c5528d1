/*
 * addView starts the chronometer and fills a size x size GridLayout with cells labelled from a
 * shuffled sequence, each using the activity as its click listener. onClick compares the tapped
 * label with next and disables each correct cell. On the last number it stops the timer, turns the
 * timer's text into a duration, sends a GamePacket and closes. Wrong taps change nothing.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.GamePacket;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.utils.StringUtil;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * Schulte-grid game: numbers 1..size² in random cells must be tapped in ascending order, and the
 * elapsed time is sent when the last one is tapped.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.gridLayout)
    GridLayout gridLayout;
    @Bind(R.id.set_time)
    PercentChronometer set_time;

    private int[] ints;
    /**
     * The grid is size x size; next is the number the player must tap next.
     */
    private int size = 3;
    private int next = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        // The intent's size replaces the field default of 3, and an absent extra gives 0.
        size=getIntent().getIntExtra("size",0);
        // A format of %s shows the chronometer's own elapsed text unchanged, and onClick later
        // reads that text back.
        set_time.setFormat("%s");
        addView();
    }

    public void addView() {
        set_time.start();
        // With size = 3, this is a shuffled 0..8, shown as labels 1..9.
        ints = getSequence(size*size);
        gridLayout.setRowCount(size);
        gridLayout.setColumnCount(size);
        for (int i = 0; i < size*size; i++) {
            // Each cell is inflated with no parent, so its layout comes only from the GridLayout
            // params built below.
            View view= LayoutInflater.from(this).inflate(R.layout.set_item, null);
            PercentTextView functionView = (PercentTextView) view.findViewById(R.id.set_count);
            functionView.setText(String.valueOf(ints[i] + 1));
            functionView.setOnClickListener(this);
            // Cell i goes to row i / size, column i % size; for example, size = 3 and i = 5 gives
            // row 1, column 2. Weight 1.0 shares the space equally.
            GridLayout.Spec rowSpec = GridLayout.spec( i / size,1.0f);
            GridLayout.Spec colSpec = GridLayout.spec( i % size, 1.0f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            //尺寸为0，由权重平分格子
            params.height = 0;
            params.width = 0;
            gridLayout.addView(view, params);
        }
    }

    /**
     * 产生打乱顺序的连续整数 0 ~ no-1
     */
    public int[] getSequence(int no) {
        // Fills arr with 0..no-1 and then swaps each position with a random index anywhere in the
        // array, so the result is a permutation in which every value appears once; no = 0 gives an
        // empty array.
        int[] arr = new int[no];
        int r, temp;
        for (int i = 0; i < no; i++) {
            arr[i] = i;
        }
        Random rad = new Random();
        // Example with no = 3: arr starts 0,1,2; if r comes out 2, 0, 0, the swaps give 2,1,0,
        // then 1,2,0, then 0,2,1.
        for (int i = 0; i < no; i++) {
            r = rad.nextInt(no);
            temp = arr[i];
            arr[i] = arr[r];
            arr[r] = temp;
        }
        return arr;
    }

    @Override
    public void onClick(View v) {
        PercentTextView pt=(PercentTextView)v;
        // Labels set in addView are plain integers, so the text parses directly.
        int number=Integer.valueOf(pt.getText().toString());
        if (number==next){
            pt.setTextColor(0xFFFFFFFF);
            pt.setBackgroundResource(R.drawable.set_select);
            // Disabling the cell stops further taps on it, so each number is counted once.
            pt.setEnabled(false);
            if (number==size*size){//最后一个数字，结束了
                set_time.stop();

                // Elapsed text such as 01:23 loses its colons and becomes 0123 before StringUtil
                // turns it into the duration.
                String temp=set_time.getText().toString();
                Log.e("180306","temp="+temp);
                temp=temp.replace(":","");
                Log.e("180306","temp1="+temp);
                int duration=StringUtil.StringToTimes(temp);

                // next goes back to 1 even though the activity finishes right after sending.
                next=1;//初始化
                GamePacket gamePacket = new GamePacket();
                gamePacket.command = Constants.COMMAND_SET_SUBMIT;
                gamePacket.param = 0;
                gamePacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);
                gamePacket.duration = duration;
                gamePacket.answer = "";

                Log.e("180228", "舒尔特上传时间duration=" + duration);
                SocketUtil.getInstance(this).sendPacket(gamePacket);

                showToast_New(R.string.chuangguanchengg);
                this.finish();
            }else {
                next++;
            }
        }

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

    @Override
    protected boolean translucentStatusBar()
    {
        return true;
    }

}
