/*
 * Drawing screen where a student answers on a scrawl board laid over a background image passed in
 * the intent, then sends the drawing over the socket. onCreate decodes the background, and
 * onViewClicked routes the submit, colour, undo and clear buttons. submit packs the board bitmap
 * into a QuestionPacket whose command depends on the intent's type. The submit button stays
 * disabled until a handler message posted 1500 ms later re-enables it, and onDestroy recycles the
 * three bitmaps the activity holds.
 */
package com.mirotia.classroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.QuestionPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DensityUtil;
import com.mirotia.classroom.utils.DialogUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.QuestionColorPopWindow;
import com.mirotia.classroom.view.ScrawlBoardView;
import com.umeng.analytics.MobclickAgent;

public class QuestionActivity extends BaseActivity {

    @Bind(R.id.board_view)
    ScrawlBoardView boardView;
    @Bind(R.id.question_color_tv)
    ImageView question_color_tv;
    @Bind(R.id.imb_submit)
    PercentTextView imb_submit;

    QuestionColorPopWindow colorPopWindow;
    /**
     * bit is the decoded background, newBit is the board-sized bitmap given to the board, and
     * bitmap is the last snapshot taken by submit; onDestroy recycles all three.
     */
    Bitmap bit,newBit,bitmap;

    /**
     * A value of 1 selects the responder submit command in submit, and any other value selects the
     * plain question command; the intent extra replaces this default.
     */
    private int type=1;
    private byte[] backBp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question1);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        type=getIntent().getIntExtra("type",1);
        backBp=getIntent().getByteArrayExtra("backBp");
        // If bit comes back null, a new bitmap of width x height is created instead of scaling a
        // decoded one.
        bit=ByteUtil.bytesToBitmap(backBp);
        if (bit!=null){
            newBit= BitmapUtil.zoomImg(bit,width,height);
        }else {
            newBit=BitmapUtil.createBitmap_New(newBit,width,height);
        }
        boardView.setBackgroud(newBit);
        boardView.setOnUpListener(new ScrawlBoardView.OnUpListener() {
            @Override
            public void up() {
                Log.e("180422","画板监听");
            }
        });

    }

    @OnClick({R.id.imb_submit,R.id.question_color_tv, R.id.question_backout_tv,R.id.question_clear_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imb_submit:
                //发送期间禁用按钮，稍后由handler恢复
                imb_submit.setEnabled(false);
                imb_submit.setText("发送中");
                submit(0);
                // The message's what value of 1 is not read by the handler; its only effect is
                // restoring the button after 1500 ms, so the button cannot be tapped again until
                // then.
                Message message=imb_submitHandler.obtainMessage(1);
                imb_submitHandler.sendMessageDelayed(message, 1500);
                break;
            case R.id.question_color_tv:
                question_color_tv.setImageResource(R.drawable.question_color_select);
                // The popup is created on first use and kept for later taps.
                if (colorPopWindow == null) {
                    colorPopWindow = new QuestionColorPopWindow(this);
                }
                // Both offsets are given in dp and converted to pixels: the popup opens 100 dp to
                // the left of the anchor and 5 dp below it.
                colorPopWindow.showAsDropDown(view,-DensityUtil.dip2px(this,100),DensityUtil.dip2px(this,5));
                colorPopWindow.setOnColorSelected(new QuestionColorPopWindow.OnColorSelected() {
                    @Override
                    public void colorSelected(int type) {
                        boardView.setPaintType(type);
                    }
                });
                // The selected-state icon set above is switched back only when the popup is
                // dismissed.
                colorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        question_color_tv.setImageResource(R.drawable.question_color_btn);
                    }
                });
                break;
            case R.id.question_backout_tv:
                boardView.cancelPath();
                break;
            case R.id.question_clear_tv:
                // Clearing waits for the dialog: listener_submit clears the board and sends, while
                // listener_back only closes the dialog.
                DialogUtil.ShowDialog_Sure(this,getString(R.string.remind),getString(R.string.qingchubukehuifu),listener_submit,listener_back);
                break;
        }
    }

     /**
      * Created during construction on the main thread, so handleMessage runs there and may touch
      * imb_submit; any message restores the button.
      */
     Handler imb_submitHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            imb_submit.setEnabled(true);
            imb_submit.setText("确定");
            super.handleMessage(msg);
        }
    };

    private View.OnClickListener listener_submit=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The board is cleared first so that the snapshot taken by submit is of the empty
            // board.
            boardView.clearScrawlBoard();
            submit(0);
            DialogUtil.cancelDialog();
        }
    };
    private View.OnClickListener listener_back=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.cancelDialog();
        }
    };
    /**
     * state is copied into the packet unchanged, and both callers pass 0.
     */
    private void submit(int state) {
        // The snapshot is kept in a field so onDestroy can recycle it; each submit overwrites the
        // previous reference.
        bitmap = boardView.getScrawlBoardBitmap();

        QuestionPacket questionPacket = new QuestionPacket();
        if (type==1){//抢答答题
            questionPacket.command = Constants.COMMAND_RESPONDER_SUBMIT;
        }else {//普通答题
            questionPacket.command = Constants.COMMAND_QUESTION;
        }
        questionPacket.param = 0;
        // Falls back to 0 when no student number has been stored; the cast expects the stored
        // value to be an Integer.
        questionPacket.studentNo = (int) SharedPreferencesUtil.get(this, "student_no", 0);//学生id
        questionPacket.state = state;
        //答题图片数据
        questionPacket.image = ScrawlBoardView.saveBitmap(bitmap);
        Log.e("180302", "提问题开始上传");
        SocketUtil.getInstance(this).sendPacket(questionPacket);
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
    protected void onDestroy() {
        super.onDestroy();
        Log.e("180422","onDestroy()=");
        // The board releases its own bitmaps first, and each check below skips a bitmap that is
        // null or already recycled.
        boardView.bitmapRecycled();
        if (bit!=null && !bit.isRecycled()){
            bit.recycle();
            bit=null;
            Log.e("180422","bitbit");
        }
        if (newBit!=null && !newBit.isRecycled()){
            newBit.recycle();
            newBit=null;
            Log.e("180422","newBitnewBit");
        }
        if (bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;
            Log.e("180422","bitmapbitmap");
        }
        System.gc();
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
