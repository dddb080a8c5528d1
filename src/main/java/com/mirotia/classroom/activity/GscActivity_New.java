/*
 * Runs a poem-building game. The intent's text is split at the first '#' into a title and a body;
 * the body's characters become tiles, and its punctuation is only replayed. initData fills strs
 * with the characters that are not marks and strsTemp with every character, and addView shows the
 * current page of up to 28 shuffled tiles. onClick accepts only the tile equal to strsTemp at
 * picks + marks, fills in any marks that follow, and loads the next page after every 28 picks.
 * After the last character it stops the timer, sends a result packet and closes the screen.
 */
package com.mirotia.classroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 古诗词连连看
 */
public class GscActivity_New extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.gridLayout)
    GridLayout gridLayout;
    @Bind(R.id.gsc_time)
    PercentChronometer gsc_time;
    @Bind(R.id.gsc_txt)
    PercentTextView gsc_txt;
    @Bind(R.id.gsc_title)
    PercentTextView gsc_title;
    @Bind(R.id.gsc_tip)
    TextView gsc_tip;

    /**
     * The grid is fixed at 7 by 4, so each page shows at most 28 tiles.
     */
    private int columns = 7; //列
    private int rows = 4; //行
    /**
     * picks counts correct picks of characters only. marks counts punctuation marks filled in
     * automatically, so picks + marks is the index in strsTemp of the next expected character.
     */
    private int picks = 0;
    private int marks = 0;
    /**
     * Holds the intent text as title#body until initData cuts it down to the body, which the
     * setText overloads later show or colour.
     */
    private String str = "";
    /**
     * strs keeps the body's non-punctuation characters in reading order, so each page slice holds
     * exactly the next characters to pick; strsTemp keeps every character, so its indexes match
     * positions in the body string.
     */
    private List<String> strs = new ArrayList<>();
    private List<String> strsTemp = new ArrayList<>();

    private int page = 0; //页码
    private int show = 0;//0表示不显示提示  1表示显示提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsc2);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);

        str = getIntent().getStringExtra("text");
        if (str.isEmpty()) {
            showToast("没有接收到正确的古诗词");
            finish();
        }
        show = getIntent().getIntExtra("show", 0);

        initData();

        setText();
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

    private void setText() {
        gsc_txt.setVisibility(View.GONE);
        gsc_tip.setVisibility(View.VISIBLE);

        // With show 0 the tip starts empty and later echoes the text placed so far; otherwise it
        // shows the whole body and later colours it.
        if (show == 0) {
            gsc_tip.setText("");
        } else {
            gsc_tip.setText(str);
        }
    }

    private void setText(String text, int f) {
        if (show == 0) {
            gsc_tip.setText(text);
        } else {
            // Colours the body from its start through index f, the strsTemp index of the last
            // placed character, which is the same position in str; with f = 0 only the first
            // character turns blue.
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            //设置文字的前景色
            style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, f + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            gsc_tip.setText(style);
        }
    }

    private void initData() {
        try {
            // A text without '#' makes indexOf return -1, so substring throws and the catch below
            // closes the screen.
            gsc_title.setText(str.substring(0, str.indexOf("#")));
            str = str.substring(str.indexOf("#") + 1, str.length());

            gsc_time.setFormat("%s");
            gsc_time.start();

            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String zf = String.valueOf(chars[i]);
                if (!isBiaoDian(zf)) {
                    strs.add(zf);
                }
                strsTemp.add(zf);
            }

            this.addView(page);

        } catch (Exception e) {
            finish();
        }
    }

    public boolean isBiaoDian(String character) {
        //验证标点符号
        Pattern patPunc = Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]");
        Matcher matcher = patPunc.matcher(character);
        return matcher.find();
    }

    /**
     * 动态添加view
     */
    public void addView(int page) {
        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(columns);

        List<String> strs_xy = new ArrayList<>();
        int size = columns * rows;
        // The last page takes only the remainder. With 40 characters, page 1 needs 56 > 40, so
        // size = 40 - 28 = 12.
        if ((page + 1) * columns * rows > strs.size()) {
            size = strs.size() - columns * page * rows;
        }
        for (int i = 0; i < size; i++) {
            strs_xy.add(strs.get(columns * page * rows + i));
        }

        // Only this copy is shuffled, so strs stays in reading order while the page's tiles appear
        // mixed.
        Collections.shuffle(strs_xy);

        gridLayout.removeAllViews();

        for (int i = 0; i < strs_xy.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.gsc_item1, null);
            PercentTextView functionView = (PercentTextView) view.findViewById(R.id.gsc_count);
            functionView.setText(String.valueOf(strs_xy.get(i)));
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
        final PercentTextView pt = (PercentTextView) view;
        String tx = pt.getText().toString();
        // Only the tile equal to the next expected character counts, and any other tap changes
        // nothing. A repeated character matches by text, so either copy on the page is accepted.
        if (tx.equals(strsTemp.get(picks + marks))) {
            pt.setText("");
            pt.setBackgroundResource(R.drawable.gsc_select);
            pt.setEnabled(false);
            gsc_txt.setText(gsc_txt.getText() + tx);
            setText(gsc_txt.getText().toString(), picks + marks);

            // The page is used up after the 28th, 56th and every later multiple of 28 correct
            // picks. If the final character ends a full page, addView builds an empty next page
            // just before finish.
            if ((picks + 1) % (columns * rows) == 0) {
                page++;
                this.addView(page);
            }
            // When picks isn't the last index of strs, another character follows later in strsTemp, so
            // the punctuation loop below always stops inside the list.
            if (picks == strs.size() - 1) {
                //闯关成功
                gsc_time.stop();
                String temp = gsc_time.getText().toString();
                // The chronometer's text, with its colons removed, is turned into the submitted
                // duration by StringToTimes.
                int duration = StringUtil.StringToTimes(temp.replace(":", ""));
                GamePacket gamePacket = new GamePacket();
                gamePacket.command = Constants.COMMAND_GSC_SUBMIT;
                gamePacket.param = 0;//闯关成功
                gamePacket.studentNo = (Integer) SharedPreferencesUtil.get(this, "student_no", 0);
                gamePacket.duration = duration;
                gamePacket.answer = "";
                SocketUtil.getInstance(this).sendPacket(gamePacket);

                showToast_New(R.string.chuangguanchengg);
                finish();
            } else {
                // 把紧跟在后面的标点符号自动补上
                while (isBiaoDian(strsTemp.get(picks + marks + 1))) {
                    marks++;
                    gsc_txt.setText(gsc_txt.getText() + strsTemp.get(picks + marks));
                    setText(gsc_txt.getText().toString(), picks + marks);
                }
            }
            // picks only advances on a correct pick; marks has already moved past any punctuation that
            // follows.
            picks++;
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
