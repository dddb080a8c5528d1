/*
 * Shows a grid of numbered groups and sends the teacher a join request for the one the student
 * taps. Opening the discussion screen waits for a CHOOSE_ACTION broadcast. The tap stores the
 * chosen group in position and the receiver reads it back, so the last tap decides which group
 * opens. The screen is in both application registers, so it closes when the class ends as well as
 * on FINISH_ACTION.
 */
package com.mirotia.classroom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.JoinGroupPacket;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分组：显示老师分的size个小组，点选一个发送加入请求。
 * MyClassRoomActivity handles the teacher's reply and broadcasts CHOOSE_ACTION when this student
 * joined; the group's discussion screen then opens, and this screen closes on FINISH_ACTION.
 */
public class ChooseGroupActivity extends BaseActivity {
    public static final String CHOOSE_ACTION = "chooseAction";
    public static final String FINISH_ACTION = "chooseFinishAction";

    private List<String> groupList = new ArrayList<>();
    /**
     * The picked group, 1 for the first one. It is the group index of the join request and the
     * discussion screen's position.
     */
    private int position = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // position 0 means nothing has been tapped, so a CHOOSE_ACTION that arrives first
            // opens nothing; after taps on 第2组 then 第4组, position is 4 and groupList.get(3) is
            // 第4组.
            if (intent.getAction().equals(CHOOSE_ACTION) && position > 0) {
                Intent discussIntent = new Intent(ChooseGroupActivity.this, GroupDiscussActivity.class);
                // GroupDiscussActivity takes the middle character of a three-character name for
                // its leader label, e.g. 第1组 gives "1组 组长".
                discussIntent.putExtra("name", groupList.get(position - 1));
                discussIntent.putExtra("position", position);
                startActivity(discussIntent);
            } else if (intent.getAction().equals(FINISH_ACTION)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group);
        AyxApplication.getInstance().addActivity(this);
        // Being in the lesson register lets finishClass close this screen when the class ends.
        AyxApplication.getInstance().addLessionActivity(this);
        // A missing size extra gives 0 and an empty grid; size 4 gives 第1组 through 第4组.
        int size = getIntent().getIntExtra("size", 0);
        for (int i = 1; i <= size; i++) {
            groupList.add("第" + i + "组");
        }
        GridView gridView = (GridView) findViewById(R.id.group_grid);
        gridView.setAdapter(new ArrayAdapter<>(this, R.layout.item_group, groupList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Grid indices start at 0 and groups at 1, so the first cell gives position 1.
                position = index + 1;
                JoinGroupPacket joinGroupPacket = new JoinGroupPacket();
                joinGroupPacket.command = Constants.COMMAND_JOIN_GROUP;
                joinGroupPacket.param = 0;
                joinGroupPacket.studentNo = (int) SharedPreferencesUtil.get(ChooseGroupActivity.this, "student_no", 0);
                joinGroupPacket.groupIndex = position;
                // Each tap sends a new request and overwrites position, so repeated taps are all
                // sent but only the last one is remembered.
                SocketUtil.getInstance(ChooseGroupActivity.this).sendPacket(joinGroupPacket);
            }
        });

        // A new group list replaces any choose screen still open from an earlier one.
        sendBroadcast(new Intent(FINISH_ACTION));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHOOSE_ACTION);
        intentFilter.addAction(FINISH_ACTION);
        // Registered only after the FINISH_ACTION above was sent, and kept until onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; without it the receiver would outlive this
        // screen.
        unregisterReceiver(receiver);
    }
}
