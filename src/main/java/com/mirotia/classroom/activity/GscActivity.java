package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 古诗词连连看
 */
public class GscActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.gridLayout)
    GridLayout gridLayout;
    @Bind(R.id.gsc_time)
    PercentChronometer gsc_time;
    @Bind(R.id.gsc_txt)
    PercentTextView gsc_txt;
    @Bind(R.id.gsc_title)
    PercentTextView gsc_title;
    @Bind(R.id.gsc_tip)
    PercentTextView gsc_tip;

    /**
     * columns is the line length, taken as the index of the first punctuation mark in the body.
     * rows is the row count, the rows of that many cells that all the characters need. next is the
     * index in strsTemp of the next character to pick. For "床前明月光，疑是地上霜。" columns = 5 and
     * rows = 2.
     */
    private int columns = 0;
    private int rows = 0;
    private int next = 0;
    private String str = "";
    /**
     * strs is shuffled for the tiles. strsTemp keeps the poem order that clicks are checked
     * against.
     */
    private List<String> strs = new ArrayList<>();
    private List<String> strsTemp = new ArrayList<>();
    /** How many characters stand before each of the poem's marks: a line ends after that many picks. */
    private List<Integer> lineEnds = new ArrayList<>();

    /**
     * Sets the mark added after each finished line: true gives "," and false gives "。".
     */
    private boolean douhao;
    private int show = 0;//0表示不显示提示  1表示显示提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsc);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);

        douhao = true;

        str = getIntent().getStringExtra("text");
        if (str.isEmpty()) {
            showToast("没有接收到正确的古诗词");
            finish();
        }
        show = getIntent().getIntExtra("show", 0);
        Log.e("180320", "str=" + str);

        initData();

        if (show == 0) {
            gsc_tip.setVisibility(View.GONE);
        } else {
            gsc_tip.setVisibility(View.VISIBLE);
            gsc_tip.setText(str);
        }

        gsc_time.setFormat("%s");
        this.addView();
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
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

    private void initData() {
        try {
            // Text before "#" is the title and the rest is the body. Without "#", substring(0, -1)
            // throws and the catch finishes the activity.
            gsc_title.setText(str.substring(0, str.indexOf("#")));
            str = str.substring(str.indexOf("#") + 1, str.length());
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String zf = String.valueOf(chars[i]);
                if (zf.equals("，") || zf.equals(",") || zf.equals(".") || zf.equals("。")) {
                    //x轴的宽度的确定，应取，，。。的最小位置
                    if (columns == 0) {
                        columns = i;
                    }
                    lineEnds.add(strsTemp.size());
                } else {
                    strs.add(zf);
                    strsTemp.add(zf);
                }
            }
            // A poem without marks is one line, and the grid gets the rows of columns cells that all
            // the tiles need, whatever the lengths of the other lines.
            if (columns == 0) {
                columns = strsTemp.size();
            }
            rows = (strsTemp.size() + columns - 1) / columns;
            // Only strs is shuffled, so strsTemp still gives the expected order.
            Collections.shuffle(strs);

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 动态添加view
     */
    public void addView() {
        gsc_time.start();

        // The rows, columns cells each, hold all tiles.
        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(columns);
        for (int i = 0; i < strs.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.gsc_item, null);
            PercentTextView functionView = (PercentTextView) view.findViewById(R.id.gsc_count);
            functionView.setText(String.valueOf(strs.get(i)));
            functionView.setOnClickListener(this);
            //        spec1——————行：位置自动，占1行，权重为1
            //        spec2——————列：位置自动，占1列，权重为1
            GridLayout.Spec spec1 = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            GridLayout.Spec spec2 = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec1, spec2);
            //注意：这里的高度和宽度最好都设置为0，用layoutParams.columnSpec和layoutParams.rowSpec来控制格子的大小。因为setGravity也是指格子内的重心，这样才能控制它在格子里的位置
            layoutParams.height = 0;
            layoutParams.width = 0;
            gridLayout.addView(view, layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        PercentTextView pt = (PercentTextView) view;
        String tx = pt.getText().toString();
        // A tile matches when its character equals the next one in order. With repeated
        // characters, any tile holding that character is accepted. Wrong clicks change nothing. A
        // matched tile is cleared and disabled so it can't count twice.
        if (tx.equals(strsTemp.get(next))) {
            pt.setText("");
            pt.setBackgroundResource(R.drawable.gsc_select);
            pt.setEnabled(false);
            gsc_txt.setText(gsc_txt.getText() + tx);
            // A line ends where the poem has a mark. The added mark alternates and doesn't come
            // from the poem's own punctuation.
            if (lineEnds.contains(next + 1)) {
                if (douhao) {
                    gsc_txt.setText(gsc_txt.getText() + ",");
                } else {
                    gsc_txt.setText(gsc_txt.getText() + "。");
                }
                douhao = !douhao;
            }
            if (next == strsTemp.size() - 1) {
                //闯关成功
                gsc_time.stop();
                String temp = gsc_time.getText().toString();
                // Colons are removed from the chronometer text before StringToTimes, and the
                // result is sent as the duration.
                int duration = StringUtil.StringToTimes(temp.replace(":", ""));
                GamePacket gamePacket = new GamePacket();
                gamePacket.command = Constants.COMMAND_GSC_SUBMIT;
                gamePacket.param = 0;//闯关成功
                // Falls back to 0 when no student number is stored.
                gamePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
                gamePacket.duration = duration;
                gamePacket.answer = "";
                Log.e("180228", "古诗词上传时间duration=" + duration);
                SocketUtil.getInstance(this).sendPacket(gamePacket);

                Toast.makeText(getApplicationContext(), "闯关成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            // next only advances on a correct pick.
            next++;
        }
    }
}
