/*
 * Runs a voice question: it shows a picture passed as the backBp bytes, records an answer while
 * voice_btn is held, plays it back with an animated icon and sends it in a VoicePacket through
 * SocketUtil. The recorder's onStop callback stores filePath, which the play and submit clicks
 * read and onDestroy deletes. Playback sets isPlay and the completion listener clears it. A Timer
 * task reads isPlay every 500 ms and posts icon frames to AudioAnimationHandler, which changes
 * voice_play_btn on the main thread.
 */
package com.mirotia.classroom.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.VoicePacket;
import com.mirotia.classroom.utils.AudioRecoderUtils;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.MediaManager;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音题
 */
public class VoiceActivity extends BaseActivity{

    @Bind(R.id.voice_img)
    TouchImageView voice_img;
    @Bind(R.id.voice_play_btn)
    ImageView voice_play_btn;
    @Bind(R.id.voice_btn)
    ImageView voice_btn;
    @Bind(R.id.voice_submit)
    PercentTextView voice_submit;
    /**
     * Dialog holding the microphone layout, shown only while voice_btn is pressed;
     * iv_recording_icon inside it reflects the recording volume.
     */
    private Dialog mDialog;
    private ImageView iv_recording_icon;
    private AudioRecoderUtils mAudioRecoderUtils;
    Bitmap bitmap;
    private boolean isPlay = false;
    private byte[] backBp;
    /**
     * Touch y at the press and at the latest move; the recording is cancelled when the finger ends
     * more than 8 pixels above where it went down.
     */
    int startY = 0;
    int endY = 0;
    /**
     * Empty until a recording stops; new File("") does not exist, so play and submit then only
     * prompt the user to record first.
     */
    public String filePath = "";
    Bitmap newBit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice2);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        backBp = getIntent().getByteArrayExtra("backBp");
        initView();
    }

    private void initView() {
        bitmap = ByteUtil.bytesToBitmap(backBp);
        newBit = BitmapUtil.zoomImg(bitmap, width, height);
        String sta = SharedPreferencesUtil.GetLanguage(getApplicationContext());
        // Under the "mn" language setting the scaled picture is rotated 270 degrees before
        // display.
        if("mn".equalsIgnoreCase(sta)){
            newBit= BitmapUtil.adjustPhotoRotation(newBit, 270);
        }
        // The image is set only if the bytes decoded to a bitmap.
        if(bitmap!=null)
        voice_img.setImageBitmap(newBit);
        mDialog = new Dialog(this, R.style.Theme_AudioDialog);
        View view = View.inflate(this, R.layout.layout_microphone, null);
        mDialog.setContentView(view);
        iv_recording_icon = (ImageView) view.findViewById(R.id.iv_recording_icon);
        mAudioRecoderUtils = new AudioRecoderUtils(this,root_path+ File.separator+"record");
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            //录音中....db为分贝数
            @Override
            public void onUpdate(double db, long time) {
                // Maps decibels to a drawable level clamped to 1..6: 45 dB gives 4, 72 dB gives 7
                // capped to 6, and 5 dB gives 0 raised to 1.
                int level = (int) (db / 10);
                if (level < 1)
                    level = 1;
                if (level > 6)
                    level = 6;
                Log.v("qingyang", "db:"+db+",level:"+level);
                iv_recording_icon.setImageLevel(level);
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // The latest saved recording replaces any earlier path, and the play button
                // switches to the chatfrom_voice_playing_f3 image, the same one the animation
                // rests on.
                VoiceActivity.this.filePath = filePath;
                  showToast_New(R.string.success_save);
                voice_play_btn.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }
        });
        //按住录音功能
        voice_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        // endY is reset to the press point so a slide left over from an earlier
                        // gesture cannot cancel this one.
                        startY = (int) event.getY();
                        endY = startY;
                        mDialog.show();
                        mAudioRecoderUtils.startRecord();
                        break;
                    case MotionEvent.ACTION_UP: //抬起
                        // Y grows downwards, so with startY 300 and endY 290 the difference of 10
                        // exceeds 8 and the recording is discarded; with endY 295 it is kept.
                        if (startY - endY > 8) {
                            mAudioRecoderUtils.cancelRecord();
                            voice_play_btn.setImageResource(R.drawable.voice_no_play_btn);
                            showToast_New(R.string.t_cannelluyin);
                        } else {
                            mAudioRecoderUtils.stopRecord();
                        }
                       mDialog.dismiss();
                        break;
                    case MotionEvent.ACTION_CANCEL: //手势被系统取消
                        // A gesture cancelled by the system discards the recording without a toast
                        // or play-icon change.
                        mAudioRecoderUtils.cancelRecord();
                        mDialog.dismiss();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endY = (int) event.getY();
                        // The dialog icon follows the same 8-pixel test during the move, so it
                        // already shows whether release will cancel.
                        if(startY - endY > 8)
                            iv_recording_icon.setImageResource(R.drawable.voice_down);
                        else
                            iv_recording_icon.setImageResource(R.drawable.audiorec_recorder);
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this view for the rest of the
                // gesture.
                return true;
            }
        });
        voice_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(filePath);
                if (file.exists()) {
                    // isPlay must be true before the animation starts so the timer task animates;
                    // once completion clears it, the task posts the rest frame and cancels itself.
                    isPlay = true;
                    playAudioAnimation(voice_play_btn);
                    MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlay = false;
                        }
                    });
                } else {
                    showToast_New(R.string.qingxianluyin);
                }
            }
        });
        // 点击发送回答
        voice_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(filePath);
                if (!file.exists()) {
                    showToast_New(R.string.qingxianluyin);
                } else {
                    //  提交答案
                    voice_submit.setEnabled(false);
                    // voice_submit was disabled just above so that a further tap cannot build and
                    // send a second packet before the activity finishes.
                    VoicePacket voicePacket = new VoicePacket();
                    voicePacket.command = Constants.COMMAND_VOICE_SUBMIT;
                    voicePacket.param = 0;
                    // The stored student_no must be an Integer, and 0 is used when none is saved.
                    voicePacket.studentNo = (Integer) SharedPreferencesUtil.get(VoiceActivity.this,"student_no",0);
                    // The whole recording is read into the packet here, so deleting the file in
                    // onDestroy after finish does not change the packet's bytes.
                    voicePacket.answer = ByteUtil.getFileBytes(filePath);
                    SocketUtil.getInstance(VoiceActivity.this).sendPacket(voicePacket);
                    VoiceActivity.this.finish();
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes with the activity, alongside the analytics session calls.
        MediaManager.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the recording only when one was saved; filePath holds just the latest one.
        if(!filePath.isEmpty())
            mAudioRecoderUtils.delete(filePath);
        MediaManager.release();
        // Playback released before it completed leaves isPlay set, so the animation timer stops here.
        stopTimer();
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        if(newBit!=null&&!newBit.isRecycled()){
            newBit.recycle();
            newBit = null;
        }
        System.gc();
    }
    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    private void playAudioAnimation(ImageView imageView) {
        // A replay first cancels the previous timer; the old handler is then sent what 3 to show
        // the rest frame before a new one bound to imageView replaces it.
        stopTimer();
        mTimer = new Timer();
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        // Created here from the click on the main thread, the handler runs handleMessage on that
        // thread, so messages sent from the Timer thread can change the view.
        audioAnimationHandler = new AudioAnimationHandler(imageView);
        mTimerTask = new TimerTask() {
            boolean hasPlayed = false;

            @Override
            public void run() {
                if (isPlay) {
                    hasPlayed = true;
                    // index is kept across plays and cycles from 0 to 2; from its start value 1
                    // the ticks post 2, 0, 1, 2, giving frames f3, f1, f2, f3.
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    // Only this task stops: the fields may already hold a newer play's timer.
                    if (hasPlayed) {
                        cancel();
                    }
                }
            }
        };
        // The first tick runs at once, then one every 500 ms until the task or its timer is
        // cancelled.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    Timer mTimer = null;
    TimerTask mTimerTask = null;

    /**
     * Cancels and drops both the timer and its task.
     */
    private void stopTimer() {
        // Both are cancelled and set to null so the next play starts with a fresh timer and task.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Turns what 0, 1 and 2 into the three playing frames f1, f2 and f3; any other value, 3
     * included, shows f3 as the rest frame.
     */
    class AudioAnimationHandler extends Handler {

        ImageView imageView;
        boolean isleft = true;

        public AudioAnimationHandler(ImageView imageView) {
            this.imageView = imageView;
            isleft = imageView.getScaleType() == ImageView.ScaleType.FIT_START;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_f1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_f2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                    break;
                default:
                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                    break;
            }
        }
    }

    /**
     * Replaced on every play; the previous instance first receives a final what 3 message.
     */
    AudioAnimationHandler audioAnimationHandler = null;
    int index = 1;
}
