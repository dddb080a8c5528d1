/*
 * Runs the student's classroom screen over one socket connection. Every connect sends a login
 * packet, a login response with param 1 sends a class request, and a start-class command turns on
 * the sk flag that gates every other class command. The response listener in initEvent decodes
 * each body from 4-byte ints read through ByteUtil plus trailing text or image bytes, then opens
 * the matching activity with those values as extras, stores group state in SharedPreferences,
 * writes files under root_path, or sends a broadcast to screens already open. A Timer checks every
 * ten seconds that a heartbeat has arrived since the last check and forces a disconnect otherwise,
 * and the disconnect listener reconnects while connected is true. onDestroy clears that flag and
 * stops the timer.
 */
package com.mirotia.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.AskPacket;
import com.mirotia.classroom.bean.LoginPacket;
import com.mirotia.classroom.bean.ResendPacket;
import com.mirotia.classroom.service.LessionService;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.LockLayer;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds connection and class state that is shared by the socket callbacks, the Timer thread and
 * the lifecycle methods; the flags below decide which commands are acted on and when to reconnect.
 */
public class MyClassRoomActivity extends BaseActivity {
    private String ip;
    private int port;
    SocketUtil socketUtil;
    /**
     * True from a start-class command until a class-finish command; while it is false the class
     * switch in initEvent ignores every command and the back key behaves normally.
     */
    private boolean sk = false;
    /**
     * Set on every disconnect and cleared by the first start-class command after it, so each
     * reconnect sends exactly one resend request through reSend.
     */
    private boolean dx = true;  //断线重连标识  根据socket的连接状态
    /**
     * Set when a heartbeat command arrives and cleared by reConnect on the Timer thread; it is
     * volatile so the Timer thread sees the write made in the socket callback.
     */
    private volatile boolean reHeart = false;
    /**
     * Only onDestroy clears it; while it stays true, the disconnect listener reconnects after
     * every disconnect.
     */
    private boolean connected = true;

    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Used both as the Timer period and as the minimum time that reConnect requires since its last
     * check, 10 000 ms.
     */
    public static final int TIMER_INTERVAL = 10 * 1000;
    /**
     * Static, so it outlives this instance: the lock command sets and clears it, and onResume
     * reopens LockActivity whenever it is true.
     */
    public static boolean isLock = false;
    /**
     * Time of the last heartbeat check, starting at onCreate; after that it is read and written
     * only inside the synchronized reConnect.
     */
    private long time = 0;
    /**
     * Read once in onCreate from the "student_id" preference and shown in the start-class
     * greeting.
     */
    private String studentName = "";

    @Bind(R.id.lession_txt)
    PercentTextView lession_txt;
    /**
     * Created with the activity on the main thread, so the delayed leader broadcast runs on the
     * main looper.
     */
    Handler handler = new Handler();
    private LockLayer lockLayer;
    private View lockView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_classroom);
        AyxApplication.getInstance().addActivity(this);   //添加到全局activity管理栈
        // Shared socket helper; it must be obtained before connect and initEvent, because both
        // register listeners on it.
        socketUtil = SocketUtil.getInstance(this);
        // Starting the heartbeat clock here means the first check, about 10 s later, already
        // requires a heartbeat to have arrived since creation.
        time = System.currentTimeMillis();
        studentName = (String) SharedPreferencesUtil.get(this, "student_id", "");
        setTimerTask();
        lockLayer = new LockLayer(this);
        // lockView must exist before initEvent runs, because initEvent looks up lockBtn inside it.
        lockView = View.inflate(this, R.layout.lock_view, null);
        lockLayer.setLockView(lockView);
        connect();
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reopens the lock screen whenever this screen returns while the static lock flag is still
        // set.
        if (isLock) {
            Intent k_intent = new Intent(this, LockActivity.class);
            startActivity(k_intent);
        }
        // Paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MyClassRoomActivity.this);
    }

    /**
     * Reads the server address from preferences, falling back to the Constants hints, then
     * connects and registers the callbacks; the port preference must hold an Integer for the int
     * cast to succeed.
     */
    private void connect() {
        ip = SharedPreferencesUtil.get(this, Constants.SERVER_IP, Constants.SERVER_IP_Hint).toString();
        port = (int) SharedPreferencesUtil.get(this, Constants.SERVER_PORT, Constants.SERVER_PORT_Hint);
        socketUtil.connect(ip, port);
        socketUtil.setOnSocketConnectedListenser(new SocketUtil.OnSocketConnectedListenser() {
            @Override
            public void connected() {
                // Runs on every successful connect, including reconnects, so the server receives a
                // fresh login packet each time.
                socketUtil.sendPacket(relogin());   //连接成功发送登陆
            }
        });

        socketUtil.setOnSocketDisConnectedListenser(new SocketUtil.OnSocketDisConnectedListenser() {
            @Override
            public void disconnected(String message) {
                // Marks that the next start-class command must request a resend.
                dx = true;

                // Reconnects to the ip and port read when connect last ran, not to fresh
                // preference values.
                if (connected) {       //断线重连
                    socketUtil.connect(ip, port);
                }
            }
        });
    }

    /**
     * 生成登录包
     *
     * @return
     */
    public LoginPacket relogin() {
        // Credentials come from the "student_name" and "student_password" preferences and are
        // empty if they were never saved; param is always 0 for login.
        String userName = (String) SharedPreferencesUtil.get(this, "student_name", "");
        String password = (String) SharedPreferencesUtil.get(this, "student_password", "");
        LoginPacket loginPacket = new LoginPacket();
        loginPacket.command = Constants.COMMAND_LOGIN;
        loginPacket.param = 0;
        loginPacket.userName = userName;
        loginPacket.password = password;

        return loginPacket;
    }


    /**
     * 合并上课请求
     *
     * @return
     */
    public AskPacket askLession() {
        // Sent only after a login response with param 1; it carries nothing beyond the command and
        // param 0.
        AskPacket askPacket = new AskPacket();
        askPacket.command = Constants.COMMAND_ASK_CLASS;
        askPacket.param = 0;
        return askPacket;
    }


    /**
     * 开启定时任务
     */
    private void setTimerTask() {
        // The null checks make repeated calls harmless: a single task and a single Timer are
        // created and scheduled once.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    reConnect();
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer();
            // The first run comes after 10 s and then every 10 s, on the Timer's own background
            // thread.
            mTimer.schedule(mTimerTask, TIMER_INTERVAL, TIMER_INTERVAL);
        }
    }

    /**
     * Heartbeat watchdog run by the Timer. At most once per interval it checks reHeart: if a
     * heartbeat came, it clears the flag; if none did, it closes the socket. For example, with
     * creation at t=0, a heartbeat at t=4 s sets reHeart and the tick at t=10 s clears it; if no
     * heartbeat follows before t=20 s, that tick calls disConnected.
     */
    private synchronized void reConnect() {
        //超过10秒
        if (System.currentTimeMillis() - time >= TIMER_INTERVAL) {
            time = System.currentTimeMillis();

            if (!reHeart) {    //没接到心跳，连接断开
                // Skipped when the socket already reports disconnected, so a dead link is not
                // closed twice.
                if (!socketUtil.isDisConnected()) {
                    socketUtil.disConnected();
                }
            } else {
                reHeart = false;
            }
        }
    }

    /**
     * 支持对socket返回各种数据的处理逻辑
     */
    private void initEvent() {
        // Every incoming packet passes first through the connection switch and then, only while sk
        // is true, through the class switch; body is assumed non-null, since its length is logged
        // first.
        socketUtil.setOnSocketChangeListenser(new SocketUtil.OnSocketChangeListenser() {
            @Override
            public void onResponse(int command, int param, int length, byte[] body) {
                Log.e("180302", "ClassRoom接受数据：command=" + command + ",param=" + param + ",length=" + length + ",body.length=" + body.length);

                switch (command) {
                    case Constants.COMMAND_START_CLASS:    //登录

                        // Only the first start-class after a disconnect, or after creation since
                        // dx starts true, asks the server to resend.
                        if (dx) {
                            reSend();
                            dx = false;
                        }

                        // Turning sk on here lets the class switch act on later packets; a
                        // repeated start-class sends the start command to LessionService again and
                        // rewrites the greeting.
                        sk = true;
                        startService(new Intent(MyClassRoomActivity.this, LessionService.class));
                        lession_txt.setText(studentName + getString(R.string.classmate) + "\n" +
                                getString(R.string.shangkel));

                        break;
                    case Constants.COMMAND_LOGIN_RES:   //合并上课
                        // Only param 1 moves on to the class request; any other login response
                        // leaves the client idle until the next connect.
                        if (param == 1) {
                            socketUtil.sendPacket(askLession());
                        }
                        break;

                    case Constants.COMMAND_HEART:  //接受心跳
                        // Tells the next reConnect check that the link is alive.
                        reHeart = true;
                        break;
                }

                // Class commands that arrive before start-class or after class-finish are dropped
                // here.
                if (sk) {
                    switch (command) {
                        case Constants.COMMAND_GROUP:       //分组信息
                            Log.e("group", "接收到分组信息Constants.COMMAND_GROUP");
                            //清空等待上传的推荐人名单
                            DiscussActivity.recommendList.clear();
                            // Resets leader and group to 0 before the new grouping; with group_id
                            // at 0, a leader packet naming group 0 matches in saveLeaderGroup.
                            SharedPreferencesUtil.put(MyClassRoomActivity.this, "leader_no", 0);
                            SharedPreferencesUtil.put(MyClassRoomActivity.this, "group_id", 0);

                            // Arrays.copyOfRange pads with zeros when the body is shorter than the
                            // end index and throws when the start index is past the body length,
                            // so a short body yields 0 for trailing fields; here the first int
                            // becomes the "size" extra.
                            int gSize = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);

                            //进入分组界面
                            Intent gIntent = new Intent(MyClassRoomActivity.this, ChooseGroupActivity.class);
                            gIntent.putExtra("size", gSize);
                            startActivity(gIntent);


                            break;

                        case Constants.COMMAND_GROUP_LEADER:       //组长信息
                            Log.e("group", "收到--组长信息COMMAND_GROUP_LEADER");
                            // saveLeaderGroup stores leader_no only when the packet's group
                            // matches this student's group_id, and only then is the NOTI_ACTION
                            // broadcast posted with a 500 ms delay, after leader_no is already
                            // saved.
                            if (saveLeaderGroup(body)) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("group", "发送广播");
                                        sendBroadcast(new Intent(GroupDiscussActivity.NOTI_ACTION));
                                    }
                                }, 500);
                            } else {
                                Log.e("group", "不发送广播");
                            }
                            break;

                        case Constants.COMMAND_GROUP_SUCCESS:      //上传分组反馈
                            Log.e("group", "接收到分组信息Constants.COMMAND_GROUP_SUCCESS");
                            // The group result is applied only when the packet's student number
                            // matches this student's "student_no"; packets meant for other
                            // students are ignored without a toast.
                            if (saveGroup(body)) {
                                // Body layout: student number at 0–4, group id at 4–8 and result
                                // at 8–12; 0 means success, and any other value shows the other
                                // toast.
                                int success = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 8, 12), 0);
                                Log.e("group", "接收到分组信息--success=" + success);
                                if (success == 0) {
                                    //显示分组成功，并且刷新文件列表
                                    showToast_New(R.string.fenzuchengg);
                                    //清空讨论声音和图片
                                    String filePath = root_path + File.separator + "discuss";
                                    // listFiles returns null when the folder is missing or is not
                                    // a directory, which skips the delete; only entries directly
                                    // inside are removed, and a non-empty subfolder is left in
                                    // place because delete fails on it.
                                    File file = new File(filePath);
                                    if (file != null && file.listFiles() != null) {
                                        for (File f : file.listFiles()) {
                                            f.delete();
                                        }
                                    }

                                    // Refreshes DiscussActivity's file data for the now-emptied
                                    // folder before CHOOSE_ACTION is broadcast.
                                    DiscussActivity.updateFileFromDatabase(getApplicationContext(), filePath);
                                    sendBroadcast(new Intent(ChooseGroupActivity.CHOOSE_ACTION));
                                } else {
                                    showToast_New(R.string.fenzuyiman);
                                }
                            }
                            break;

                        case Constants.COMMAND_DISCUSS:


                            // Body: student number at 0–4, leader number at 4–8 and image bytes
                            // from 8 to the end; the image is saved as discuss/<stuNo>.jpg, so a
                            // second answer from the same student replaces the first.
                            int stuNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            int leaderNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);

                            //组长
                            //根据stuNo保存讨论结果

                            byte[] discussBp = Arrays.copyOfRange(body, 8, body.length);
                            Log.e("180228", "组长接收答案--COMMAND_DISCUSS，stuNo=" + stuNo + ",leaderNo=" + leaderNo);

                            BitmapUtil.savePhotoToSDCardByte(discussBp, root_path + File.separator + "discuss",
                                    stuNo + ".jpg");

                            sendBroadcast(new Intent(DiscussActivity.DISCUSS_ACTION));

                            break;
                        case Constants.COMMAND_Recommend_Receive:

                            int Recommend_stuNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            Log.e("180228", "组长接受到推荐答案=" + Recommend_stuNo);
                            // The number is stored as a decimal string in the static
                            // DiscussActivity.recommendList, which the group command clears.
                            DiscussActivity.recommendList.add(Recommend_stuNo + "");
                            sendBroadcast(new Intent(DiscussActivity.Recommend_Receive));

                            break;
                        case Constants.COMMAND_GSC:

                            // Length-prefixed text followed by an int: with lh = 5 the text is
                            // bytes 4–9 and show is bytes 9–13; the text is decoded with the
                            // platform default charset.
                            int lh = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            byte[] textBe = Arrays.copyOfRange(body, 4, lh + 4);
                            String gscText = new String(textBe);
                            int show = ByteUtil.bytesToInt(Arrays.copyOfRange(body, lh + 4, lh + 8), 0);
                            Intent gscIntent = new Intent(MyClassRoomActivity.this, GscActivity_New.class);
                            gscIntent.putExtra("show", show);
                            gscIntent.putExtra("text", gscText);
                            startActivity(gscIntent);

                            break;
                        case Constants.COMMAND_PUSH_SINGLE://单选题
                            // Each pushed question first closes activities through
                            // finishChooseClass; then startSingleMultiple opens it with type 1 for
                            // single choice, 3 for multiple choice or 2 for judge.
                            AyxApplication.getInstance().finishChooseClass(MyClassRoomActivity.this);
                            startSingleMultiple(body, 1);
                            break;

                        case Constants.COMMAND_PUSH_MULTIPLE://多选题
                            AyxApplication.getInstance().finishChooseClass(MyClassRoomActivity.this);
                            startSingleMultiple(body, 3);
                            break;

                        case Constants.COMMAND_PUSH_JUDGE://判断题
                            AyxApplication.getInstance().finishChooseClass(MyClassRoomActivity.this);
                            startSingleMultiple(body, 2);
                            break;

                        case Constants.COMMAND_BRVBAR:

                            // Four consecutive ints at offsets 0, 4, 8 and 12 are passed on
                            // unchanged as extras.
                            int digit = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            int sign = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
                            int range = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 8, 12), 0);
                            int max = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 12, 16), 0);

                            Intent brvbarIntent = new Intent(MyClassRoomActivity.this, BrvbarActivity_New.class);
                            brvbarIntent.putExtra("digit", digit);
                            brvbarIntent.putExtra("sign", sign);
                            brvbarIntent.putExtra("range", range);
                            brvbarIntent.putExtra("max", max);
                            startActivity(brvbarIntent);
                            break;

                        case Constants.COMMAND_EXERCISES: //练习题
                        {
                            int lh1 = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            // The text starts after the first four bytes and runs to the end of
                            // the body, decoded with the default charset.
                            byte[] text1Be = Arrays.copyOfRange(body, 4, body.length);
                            String text = new String(text1Be);

                            Intent exerIntent = new Intent(MyClassRoomActivity.this, ExercisesActivity.class);
                            exerIntent.putExtra("text", text);
                            startActivity(exerIntent);
                        }
                        break;
                        case Constants.COMMAND_CZ:  //纠错练习
                            // startCz decodes the four-int header and the text that follows it.
                            startCz(body);
                            break;
                        case Constants.COMMAND_PUSH_SUBJECTIVITY:

                            // Subjective, bullet, write and voice pushes pass the whole body
                            // undecoded as "backBp", leaving the target activity to parse it.
                            Intent intent = new Intent(MyClassRoomActivity.this, SubjectivityActivity.class);
                            intent.putExtra("backBp", body);
                            startActivity(intent);


                            break;

                        case Constants.COMMAND_PUSH_BULLET:
                            Intent bullet_intent = new Intent(MyClassRoomActivity.this, BulletActivity.class);
                            bullet_intent.putExtra("backBp", body);
                            startActivity(bullet_intent);
                            break;

                        case Constants.COMMAND_PUSH_WRITE:
                            Intent write_intent = new Intent(MyClassRoomActivity.this, WriteActivity_New.class);
                            write_intent.putExtra("backBp", body);
                            startActivity(write_intent);
                            break;

                        case Constants.COMMAND_PUSH_VOICE:
                            Intent voiceIntent = new Intent(MyClassRoomActivity.this, VoiceActivity.class);
                            voiceIntent.putExtra("backBp", body);
                            startActivity(voiceIntent);
                            break;

                        case Constants.COMMAND_SET:
                            // Only the first int is read, and it is passed as "size".
                            int size = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            Intent setIntent = new Intent(MyClassRoomActivity.this, SetActivity.class);
                            setIntent.putExtra("size", size);
                            startActivity(setIntent);
                            break;

                        case Constants.COMMAND_ZIP://老师讲解保存
                            int zipLength = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            // The four-byte prefix is skipped, and the rest is written as
                            // record/<date>.zip.
                            byte[] zipBp = Arrays.copyOfRange(body, 4, body.length);

                            // getFileName gives one name per day, so a second explanation on the
                            // same day overwrites the zip and extracts into the same folder.
                            File response = BitmapUtil.savePhotoToSDCardByte(zipBp, root_path + File.separator + "record", getFileName() + ".zip");
                            if (response != null) {
                                try {
                                    String unzipPath = root_path + File.separator + "record" + File.separator + getFileName();
                                    // Extraction runs only when every entry resolves inside
                                    // unzipPath; otherwise nothing is extracted.
                                    if (entriesStayInside(response, unzipPath)) {
                                        BitmapUtil.upZipFile(response, unzipPath);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The zip is deleted whether extraction ran, was skipped or failed
                                // with an IOException.
                                response.delete();
                            }
                            break;
                        case Constants.COMMAND_CLASS_FINISH:  //下课
                            // Ends the class: removes the lock overlay, shows the closing text,
                            // clears sk so later class commands are ignored and the back key
                            // works, closes activities through finishClass and stops
                            // LessionService.
                            lockLayer.unlock();
                            lession_txt.setText(getString(R.string.tongxuemen) + "\n" + getString(R.string.xiakel));
                            sk = false;

                            AyxApplication.getInstance().finishClass();
                            stopService(new Intent(MyClassRoomActivity.this, LessionService.class));
                            break;
                        case Constants.COMMAND_ASK_LOCK:  //锁屏
                            byte[] lockBe = Arrays.copyOfRange(body, 0, 4);
                            // A first int of 0 unlocks and any other value locks; the static
                            // isLock lets onResume reopen LockActivity if this screen comes back
                            // while locked.
                            int isLock1 = ByteUtil.bytesToInt(lockBe, 0);
                            if (isLock1 == 0) {    //解锁
                                isLock = false;
                                AyxApplication.getInstance().finishClass();
                            } else {
                                isLock = true;
                                Intent k_intent = new Intent(MyClassRoomActivity.this, LockActivity.class);
                                startActivity(k_intent);
                            }
                            break;
                        case Constants.COMMAND_PUSH_TEST:

                            byte[] Duration = Arrays.copyOfRange(body, 0, 4);
                            // Body: the maxCount int at 0–4, then image bytes to the end.
                            int maxCount = ByteUtil.bytesToInt(Duration, 0);
                            byte[] testBp = Arrays.copyOfRange(body, 4, body.length);

                            Intent TestIntent = new Intent(MyClassRoomActivity.this, TestActivity.class);
                            TestIntent.putExtra("maxCount", maxCount);
                            TestIntent.putExtra("backBp", testBp);
                            startActivity(TestIntent);

                            break;

                        case Constants.COMMAND_PUSH_VOTE:  //投票
                            Intent voteIntent = new Intent(MyClassRoomActivity.this, VoteActivity.class);

                            byte[] count = Arrays.copyOfRange(body, 0, 4);
                            byte[] backBp1 = Arrays.copyOfRange(body, 4, body.length);
                            // count is the first int; it is decoded twice, once for the extra and
                            // once for the log line.
                            voteIntent.putExtra("count", ByteUtil.bytesToInt(count, 0));
                            voteIntent.putExtra("backBp", backBp1);

                            Log.e("180312", "count=" + ByteUtil.bytesToInt(count, 0) + ",backBp1=" + backBp1.length);

                            startActivity(voteIntent);
                            break;

                        case Constants.COMMAND_PUSH_ChoiceMore:  //一图多题开始通知

                            Intent intent10 = new Intent(MyClassRoomActivity.this, ChoiceMoreActivity.class);

                            byte[] QtypeBe = Arrays.copyOfRange(body, 0, 4);     //题型
                            // The expression 0 + int is evaluated as integer addition before the
                            // string concatenation, so a type of 2 becomes the string "2";
                            // ChoiceMoreActivity receives Qtype as a String, while the other
                            // values are ints.
                            String Qtype = 0 + ByteUtil.bytesToInt(QtypeBe, 0) + "";

                            byte[] QCountBe = Arrays.copyOfRange(body, 4, 8);  //题目(几道题)
                            int QCount = ByteUtil.bytesToInt(QCountBe, 0);

                            byte[] CountBe = Arrays.copyOfRange(body, 8, 12);   //选项个数
                            int Count = ByteUtil.bytesToInt(CountBe, 0);

                            byte[] TimeBe = Arrays.copyOfRange(body, 12, 16);   //时间
                            int Time = ByteUtil.bytesToInt(TimeBe, 0);

                            // The picture bytes follow the four header ints, from offset 16 to the
                            // end.
                            byte[] pictureBe = Arrays.copyOfRange(body, 16, body.length);   //图片


                            intent10.putExtra("Qtype", Qtype);
                            intent10.putExtra("QCount", QCount);
                            intent10.putExtra("Count", Count);
                            intent10.putExtra("Time", Time);
                            intent10.putExtra("backBp", pictureBe);
                            Log.e("1122", "一图多题接受数据Qtype=" + Qtype + "，题目QCount=" + QCount + "，选项个数Count=" + Count + "，时间TimeCount=" + Time);
                            startActivity(intent10);

                            break;
                        case Constants.COMMAND_RESPONDER:  //抢答器
                            startActivity(new Intent(MyClassRoomActivity.this, ResponderActivity.class));
                            break;

                        case Constants.COMMAND_ASK_QUESTION://问卷调查

                            // The question type from bytes 4–8 and the data from byte 8 onward are
                            // what QuestionActivity receives.
                            int studentNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
                            int qType = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
                            byte[] backBp2 = Arrays.copyOfRange(body, 8, body.length);

                            Intent responderIntent = new Intent(MyClassRoomActivity.this, QuestionActivity.class);
                            responderIntent.putExtra("type", qType);
                            responderIntent.putExtra("backBp", backBp2);
                            startActivity(responderIntent);
                            break;

                        case Constants.COMMAND_RECEIVE://收卷
                            Log.e("1122", "收卷");
                            // Collecting papers only closes open activities through
                            // finishChooseClass; nothing is read from the body.
                            AyxApplication.getInstance().finishChooseClass(MyClassRoomActivity.this);
                            break;
                        case Constants.COMMAND_SINGLE_STATISTICS://单选题统计
                            // Statistics types mirror the question types: 1 single choice, 3
                            // multiple choice, 2 judge, and 4 for the one-picture, many-questions
                            // results.
                            statistics(1, body);
                            break;
                        case Constants.COMMAND_MULTIPLE_STATISTICS://多选题
                            statistics(3, body);
                            break;
                        case Constants.COMMAND_JUDGE_STATISTICS://判断题
                            statistics(2, body);
                            break;
                        case Constants.COMMAND_VOTE_STATISTICS://一图多题
                            statistics(4, body);
                            break;
                    }
                }

            }
        });
        lockView.findViewById(R.id.lockBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 启动
     *
     * @param body
     */
    private void startCz(byte[] body) {
        // Body: ints num, time, duration and type at 0, 4, 8 and 12, then text from 16 decoded
        // with the default charset; num, time, duration and text go to CzjyActivity_New as extras.
        int num = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
        int time = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
        int duration = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 8, 12), 0);
        int type = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 12, 16), 0);
        byte[] textBe = Arrays.copyOfRange(body, 16, body.length);
        String text = new String(textBe);

        Intent intent = new Intent(MyClassRoomActivity.this, CzjyActivity_New.class);
        intent.putExtra("num", num);
        intent.putExtra("time", time);
        intent.putExtra("duration", duration);
        intent.putExtra("text", text);
        startActivity(intent);
    }

    /**
     * 统计
     *
     * @param body
     * @param type
     */
    private void statistics(int type, byte[] body) {
        // Every type starts with duration at 0–4 and ends by broadcasting "singleNotifyAction"
        // with type, duration, max and the counts in order; an unknown type broadcasts max 0 and
        // an empty list.
        byte[] durationBe = Arrays.copyOfRange(body, 0, 4);
        int duration = ByteUtil.bytesToInt(durationBe, 0);
        int max = 0;
        ArrayList<Integer> scores = new ArrayList<Integer>();
        // Single choice: max at 4–8, then exactly four counts at 8–24.
        if (type == 1) {
            byte[] maxBe = Arrays.copyOfRange(body, 4, 8);
            max = ByteUtil.bytesToInt(maxBe, 0);

            byte[] oneBe = Arrays.copyOfRange(body, 8, 12);
            int oneCount = ByteUtil.bytesToInt(oneBe, 0);
            scores.add(oneCount);

            byte[] twoBe = Arrays.copyOfRange(body, 12, 16);
            int twoCount = ByteUtil.bytesToInt(twoBe, 0);
            scores.add(twoCount);

            byte[] threeBe = Arrays.copyOfRange(body, 16, 20);
            int threeCount = ByteUtil.bytesToInt(threeBe, 0);
            scores.add(threeCount);

            byte[] fourBe = Arrays.copyOfRange(body, 20, 24);
            int fourCount = ByteUtil.bytesToInt(fourBe, 0);
            scores.add(fourCount);
        } else if (type == 3) {
            // Multiple choice: the count num at 4–8, max at 8–12, then num counts; with num = 3
            // the counts sit at 12–16, 16–20 and 20–24, and a num of 0 or less reads none.
            byte[] numBe = Arrays.copyOfRange(body, 4, 8);
            int num = ByteUtil.bytesToInt(numBe, 0);

            byte[] maxBe = Arrays.copyOfRange(body, 8, 12);
            max = ByteUtil.bytesToInt(maxBe, 0);

            int readCount = 0;
            for (int i = 0; i < num; i++) {
                byte[] scoreBe = Arrays.copyOfRange(body, 12 + readCount, 12 + readCount + 4);
                int score = ByteUtil.bytesToInt(scoreBe, 0);
                scores.add(score);
                readCount += 4;
            }
        } else if (type == 2) {
            // Judge: max at 4–8, then two counts at 8–16.
            byte[] maxBe = Arrays.copyOfRange(body, 4, 8);
            max = ByteUtil.bytesToInt(maxBe, 0);

            byte[] oneBe = Arrays.copyOfRange(body, 8, 12);
            int oneCount = ByteUtil.bytesToInt(oneBe, 0);
            scores.add(oneCount);

            byte[] twoBe = Arrays.copyOfRange(body, 12, 16);
            int twoCount = ByteUtil.bytesToInt(twoBe, 0);
            scores.add(twoCount);
        } else if (type == 4) {
            /*字节数组=数量（4）+最大值（4）+所有统计次数列表值（4*数量）*/
            byte[] numBe = Arrays.copyOfRange(body, 0, 4);
            // Here num is read from the same first four bytes already decoded as duration, so both
            // carry the same value; the counts start at 8.
            int num = ByteUtil.bytesToInt(numBe, 0);

            byte[] maxBe = Arrays.copyOfRange(body, 4, 8);
            max = ByteUtil.bytesToInt(maxBe, 0);

            int readCount = 0;
            for (int i = 0; i < num; i++) {
                byte[] scoreBe = Arrays.copyOfRange(body, 8 + readCount, 8 + readCount + 4);
                int score = ByteUtil.bytesToInt(scoreBe, 0);
                scores.add(score);
                readCount += 4;
            }
        }

        // An implicit broadcast addressed by action name only, with the extras as its whole
        // payload.
        Intent singleIntent = new Intent("singleNotifyAction");
        singleIntent.putExtra("type", type);
        singleIntent.putExtra("duration", duration);
        singleIntent.putExtra("max", max);
        singleIntent.putIntegerArrayListExtra("scores", scores);
        sendBroadcast(singleIntent);
    }


    /**
     * 返回文件名
     *
     * @return
     */
    public String getFileName() {
        // Formats the current time as yyyy-MM-dd in the device's default time zone, so every call
        // on the same day returns the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Returns true only when every entry name, joined to folderPath and canonicalized, equals the
     * folder or lies under it. With base /x/record/d, an entry named ../e resolves to /x/record/e
     * and fails; the separator in the prefix test also rejects /x/record/d2. An IOException from
     * opening the zip reaches the caller.
     */
    private boolean entriesStayInside(File zip, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(folderPath, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    return false;
                }
            }
        } finally {
            // Closed in finally, so an early false return still releases the file.
            zipFile.close();
        }
        return true;
    }

    /**
     * 组长信息属于本组时保存组长编号并返回true，否则返回false
     *
     * @param body
     */
    private boolean saveLeaderGroup(byte[] body) {
        // Body: leader number at 0–4 and group id at 4–8, compared with the stored group_id, which
        // defaults to 0.
        boolean resultFlag;
        int leaderNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
        int groupId = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
        int groupNo = (int) SharedPreferencesUtil.get(MyClassRoomActivity.this, "group_id", 0);
        Log.e("group", "groupId=" + groupId + " ,groupNo=" + groupNo);
        if (groupId == groupNo) {
            SharedPreferencesUtil.put(MyClassRoomActivity.this, "leader_no", leaderNo);
            Log.e("group", "保持组长=" + groupNo);
            resultFlag = true;
        } else {
            resultFlag = false;
        }

        return resultFlag;
    }

    /**
     * Stores the group id from bytes 4–8 only when bytes 0–4 equal the stored student_no, which
     * defaults to 0, and returns whether it did; the caller reads the result code only when this
     * returns true.
     */
    private boolean saveGroup(byte[] body) {
        boolean resultFlag;

        int stuNo = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
        int studentID = (int) SharedPreferencesUtil.get(MyClassRoomActivity.this, "student_no", 0);
        Log.e("group", "saveGroup，stuNo=" + stuNo + ",studentID=" + studentID);

        if (studentID == stuNo) {
            int groupId = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 4, 8), 0);
            Log.e("group", "saveGroup，groupId=" + groupId);
            SharedPreferencesUtil.put(MyClassRoomActivity.this, "group_id", groupId);
            resultFlag = true;
        } else {
            resultFlag = false;
        }

        return resultFlag;
    }


    /**
     * Treats a length mismatch as an incomplete image: it asks the server to resend the given
     * command, with param as the image number, and returns true; equal lengths send nothing and
     * return false.
     */
    private boolean checkImg(int command, int param, int imglength, int length) {
        boolean isImg = false;
        if (imglength != length) {
            ResendPacket resendPacket = new ResendPacket();
            resendPacket.stuNO = (int) SharedPreferencesUtil.get(this, "student_no", 0);
            resendPacket.commID = command;
            resendPacket.imageNo = param;
            resendPacket.command = Constants.COMMAND_RE_SEND;
            socketUtil.sendPacket(resendPacket);
            isImg = true;
        }
        return isImg;
    }

    /**
     * 重发
     */
    private void reSend() {
        // Unlike checkImg, this sets commID and imageNo to 0; the student number comes from
        // "student_no".
        ResendPacket resendPacket = new ResendPacket();
        resendPacket.stuNO = (int) SharedPreferencesUtil.get(this, "student_no", 0);
        resendPacket.commID = 0;
        resendPacket.imageNo = 0;
        resendPacket.command = Constants.COMMAND_RE_SEND;
        socketUtil.sendPacket(resendPacket);
    }

    /**
     * Judge questions (type 2) carry no count prefix, so the whole body is passed and no count
     * extra is set; single and multiple choice read count from bytes 0–4 and pass the rest.
     */
    private void startSingleMultiple(byte[] body, int type) {
        int count = 0;
        byte[] backBp = null;

        if (type == 2) {
            backBp = Arrays.copyOfRange(body, 0, body.length);
        } else {
            count = ByteUtil.bytesToInt(Arrays.copyOfRange(body, 0, 4), 0);
            backBp = Arrays.copyOfRange(body, 4, body.length);
        }

        Intent intent = new Intent(MyClassRoomActivity.this, ChoiceQuestionsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("backBp", backBp);
        if (type != 2) {
            intent.putExtra("count", count);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During class the back key is consumed, so the student cannot back out of this screen;
        // outside class the key behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sk) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing connected keeps the disconnect listener from reconnecting after later
        // disconnects.
        if (socketUtil != null) {
            socketUtil.disConnected();
            connected = false;
        }

        if (mTimer != null) {
            // Cancelling the Timer and its task and setting both to null stops reConnect from
            // running against a destroyed activity; setTimerTask would build new ones.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
