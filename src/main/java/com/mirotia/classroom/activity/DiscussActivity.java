/*
 * Shows the group's discussion answers, image files read from root_path/discuss, in a grid and
 * lets the user pick one. Two parallel lists, full paths and file names, feed the adapter and
 * share the index held in selectPosition, and the student number is taken from the file name
 * before its first dot. A leader sends the picked image as a GroupSubmitPacket, while a member
 * sends a GroupRecommendPacket naming the picked student; either way the activity broadcasts
 * GroupDiscussActivity.FINISH_ACTION and finishes. Two receivers reload the lists when
 * DISCUSS_ACTION or Recommend_Receive arrives, and onDestroy empties both discussion directories.
 */
package com.mirotia.classroom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.mirotia.classroom.AyxApplication;
import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.bean.GroupRecommendPacket;
import com.mirotia.classroom.bean.GroupSubmitPacket;
import com.mirotia.classroom.utils.BitmapUtil;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DialogUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;
import com.mirotia.classroom.view.PercentTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscussActivity extends BaseActivity {
    public static final String DISCUSS_ACTION = "DiscussAction";
    public static final String Recommend_Receive = "Recommend_Receive";
    /**
     * Student numbers, one entry per recommendation received; getRecommend counts the copies of a
     * number and onDestroy clears it, and being static it is shared by every instance.
     */
    public static List<String> recommendList = new ArrayList<>();

    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.submitBtn)
    PercentTextView submitBtn;
    @Bind(R.id.returnBtn)
    PercentTextView returnBtn;
    @Bind(R.id.seeBtn)
    PercentTextView seeBtn;

    private DiscussAdapter adapter;
    /**
     * leadNo and studentNo come from intent extras in onCreate; leadNo goes into member
     * recommendations and the toast choice, while the studentNo field is read only for that toast
     * choice.
     */
    private int leadNo;
    private int studentNo;
    public boolean isLeader; //是否是组长
    /**
     * Absolute paths of the discussion images; nameList holds the matching file names at the same
     * indexes, so both must be cleared and refilled together.
     */
    private List<String> list = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    /**
     * Index into list and nameList of the chosen answer, -1 while nothing is chosen.
     */
    private int selectPosition = -1;
    /**
     * Last bitmap decoded by getView or listener_submit; only this one is recycled in onDestroy.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        AyxApplication.getInstance().addActivity(this);
        AyxApplication.getInstance().addLessionActivity(this);
        leadNo = getIntent().getIntExtra("leadNo", 1); //组长编号
        studentNo = getIntent().getIntExtra("studentNo", 1);  //我的学生编号
        isLeader = getIntent().getBooleanExtra("isLeader", true);  //是否是组长
        // Both receivers call adapter.notifyDataSetChanged, so the adapter must be set before the
        // broadcast below can reach them.
        registerReceiver(receiver, new IntentFilter(DiscussActivity.DISCUSS_ACTION));
        registerReceiver(broadcastReceiver, new IntentFilter(DiscussActivity.Recommend_Receive));

        initData();
        adapter = new DiscussAdapter();
        gridView.setAdapter(adapter);

        // This activity's own receiver also gets DISCUSS_ACTION, so the grid is read from disk
        // once more right after the first load.
        sendBroadcast(new Intent(DISCUSS_ACTION));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item both selects it and opens the preview dialog, whose submit
                // button runs listener_submit and back button runs listener_back; the grid is
                // refreshed so the check mark moves to this item.
                selectPosition = position;
                DialogUtil.ShowDialog_Add(DiscussActivity.this, isLeader, list.get(position), listener_submit, listener_back);
                adapter.notifyDataSetChanged();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing chosen yet, so the toast's wording depends on whether this student's
                // number equals the leader number from the extras.
                if (selectPosition < 0) {
                    if (leadNo != studentNo) {
                        showToast("\u8bf7\u9009\u62e9\u8981\u63a8\u8350\u7684\u7b54\u6848");
                    } else {
                        showToast("\u8bf7\u9009\u62e9\u8981\u63d0\u4ea4\u7684\u7b54\u6848");
                    }
                    return;
                }
                // A member recommends the picked answer, as the preview's button does.
                if (!isLeader) {
                    listener_submit.onClick(view);
                    return;
                }
                // The leader path repeats listener_submit's leader branch without the dialog,
                // greying and disabling the button before the packet goes out.
                submitBtn.setEnabled(false);
                submitBtn.setBackgroundResource(R.drawable.sub_gray_corner);
                //提交答案
                String studentNo = nameList.get(selectPosition); //学生编号
                // File names are expected as a student number, a dot and an extension; "12.png"
                // gives "12", which becomes 12 below.
                studentNo = studentNo.substring(0, studentNo.indexOf("."));
                GroupSubmitPacket groupSubmitPacket = new GroupSubmitPacket();
                groupSubmitPacket.command = Constants.COMMAND_GROUP_COMMIT;
                groupSubmitPacket.param = 0;
                groupSubmitPacket.studentNo = Integer.valueOf(studentNo);
                // The leader number is read from preferences under "leader_no", with 0 when unset,
                // not from the leadNo extra.
                groupSubmitPacket.leaderNo = (Integer) SharedPreferencesUtil.get(DiscussActivity.this, "leader_no", 0);
                // The image is read again from the chosen path by BitmapUtil.submitLocalBitmap and
                // sent as bytes.
                groupSubmitPacket.image = ByteUtil.bitmapToBytes(BitmapUtil.submitLocalBitmap(list.get(selectPosition)));
                SocketUtil.getInstance(DiscussActivity.this).sendPacket(groupSubmitPacket);
                // Tells GroupDiscussActivity to finish as well, then closes this screen.
                sendBroadcast(new Intent(GroupDiscussActivity.FINISH_ACTION));
                finish();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        seeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing reopens the same preview dialog as an item click, for the answer already
                // chosen.
                if (selectPosition < 0) {
                    showToast("\u8bf7\u9009\u62e9\u8981\u67e5\u770b\u7684\u7b54\u6848");
                    return;
                }
                DialogUtil.ShowDialog_Add(DiscussActivity.this, isLeader, list.get(selectPosition), listener_submit, listener_back);
            }
        });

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


    /**
     * Appends one entry to each of list and nameList per entry in root_path/discuss, in the order
     * listFiles returns them, which File does not sort. A missing directory makes listFiles return
     * null and adds nothing. It never clears the lists, so a reload must clear them first.
     */
    private void initData() {
        String filePath = root_path + File.separator + "discuss";
        File file = new File(filePath);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    list.add(temp.getAbsolutePath());
                    nameList.add(temp.getName());
                }
            }
        }
    }

    //根据学生编号获取每个成员被推荐次数
    private int getRecommend(String xxStr) {
        // Counts exact string matches: with recommendList ["12", "12", "7"], the number "12" gives
        // 2 and "3" gives 0.
        int count = 0;
        for (String temp : recommendList) {
            if (temp.equals(xxStr)) {
                count++;
            }
        }
        Log.e("180228", "getRecommend,count=" + count + ",xxStr=" + xxStr);
        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static recommendation list is emptied here so its counts do not carry over to the
        // next instance.
        recommendList.clear();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // An exception while emptying "discuss" skips "groupdiscuss"; it is only printed.
        try {
            Delete("discuss");
            Delete("groupdiscuss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Deletes the direct children of root_path/path; File.delete returns false for a non-empty
     * subdirectory, so such a folder stays. The media store rows under the path are removed
     * afterwards.
     */
    public void Delete(String path) {
        String filePath = root_path + File.separator + path;
        final File file = new File(filePath);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    temp.delete();
                }
            }
        }
        updateFileFromDatabase(getApplicationContext(), filePath);
    }

    /**
     * Deletes every row in the external images table whose DATA column starts with filePath, using
     * SQL LIKE with a trailing %, so the gallery no longer lists the removed files.
     */
    public static void updateFileFromDatabase(Context context, String filePath) {
        String sel = MediaStore.Images.Media.DATA + " like ?";
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel, new String[]{filePath + "%"});
    }

    /**
     * Returns false when nothing exists at filePath, otherwise the result of deleting the file or,
     * for a directory, of deleteDirectory.
     */
    public boolean DeleteFolder(String filePath) {
        Log.e("180228", "\u5220\u9664\u6587\u4ef6\u5939=" + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else if (file.isFile()) {
            return file.delete();
        } else {
            return deleteDirectory(filePath);
        }
    }

    public boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // A trailing separator is added so the path names the directory itself.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag = false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // Files are deleted and subdirectories recursed into; the loop stops at the first failure
        // and returns false, leaving the remaining entries and the directory in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = files[i].delete();
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }

        }
        if (!flag) return false;
        // Only after its contents are gone can the directory itself be deleted.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Binds list and nameList to the grid; getCount follows list, so both lists must stay the same
     * length.
     */
    class DiscussAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflated rows keep their four child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DiscussActivity.this).inflate(R.layout.item_discuss2, null);
                holder.discuss_img = (ImageView) convertView.findViewById(R.id.discuss_img);
                holder.discuss_right = (ImageView) convertView.findViewById(R.id.discuss_right);
                holder.discuss_name = (TextView) convertView.findViewById(R.id.title);
                holder.recommend = (TextView) convertView.findViewById(R.id.title_recommend);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //加载显示图片
            bitmap = BitmapUtil.getLocalBitmap(list.get(position));
            holder.discuss_img.setImageBitmap(bitmap);
            if (selectPosition == position) {
                holder.discuss_right.setVisibility(View.VISIBLE);
            } else {
                holder.discuss_right.setVisibility(View.GONE);
            }
            // The label is the file name up to its first dot, the student number, and that same
            // string is looked up in recommendList for the count shown beside it.
            String discuss_name = nameList.get(position).substring(0, nameList.get(position).indexOf("."));
            holder.discuss_name.setText(discuss_name);
            holder.recommend.setText(getRecommend(discuss_name) + "");
            return convertView;
        }

        public final class ViewHolder {
            public ImageView discuss_img;
            public ImageView discuss_right;
            public TextView discuss_name;
            public TextView recommend;
        }
    }

    /**
     * Run by the preview dialog's submit button and by a member pressing submitBtn, each of which
     * only gets here once a position is chosen. It closes the dialog, greys the submit button,
     * sends one packet and finishes.
     */
    private View.OnClickListener listener_submit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.cancelDialog();
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundResource(R.drawable.sub_gray_corner);
            // A leader submits the chosen image for the group, with leaderNo read from preferences
            // rather than from the extras.
            if (isLeader) {
                //提交答案
                String studentNo = nameList.get(selectPosition); //学生编号
                studentNo = studentNo.substring(0, studentNo.indexOf("."));
                GroupSubmitPacket groupSubmitPacket = new GroupSubmitPacket();
                groupSubmitPacket.command = Constants.COMMAND_GROUP_COMMIT;
                groupSubmitPacket.param = 0;
                groupSubmitPacket.studentNo = Integer.valueOf(studentNo);
                groupSubmitPacket.leaderNo = (Integer) SharedPreferencesUtil.get(DiscussActivity.this, "leader_no", 0);
                Log.e("180522", "studentNo)=" + Integer.valueOf(studentNo) + " ,leaderNo=" + SharedPreferencesUtil.get(DiscussActivity.this, "leader_no", 0));

                bitmap = BitmapUtil.submitLocalBitmap(list.get(selectPosition));
                groupSubmitPacket.image = ByteUtil.bitmapToBytes(bitmap);
                SocketUtil.getInstance(DiscussActivity.this).sendPacket(groupSubmitPacket);
            } else {
                String studentNo = nameList.get(selectPosition); //学生编号
                studentNo = studentNo.substring(0, studentNo.indexOf("."));
                GroupRecommendPacket groupRecommPacket = new GroupRecommendPacket();
                groupRecommPacket.command = Constants.COMMAND_Recommend;
                groupRecommPacket.param = leadNo;
                groupRecommPacket.studentNo = Integer.valueOf(studentNo);
                SocketUtil.getInstance(DiscussActivity.this).sendPacket(groupRecommPacket);

            }
            // Both roles end the group discussion screen too.
            sendBroadcast(new Intent(GroupDiscussActivity.FINISH_ACTION));
            finish();
        }
    };

    /**
     * The dialog's back button only closes the dialog; the selection stays.
     */
    private View.OnClickListener listener_back = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.cancelDialog();
        }
    };

    /**
     * Reloads the grid from disk on DISCUSS_ACTION. It clears both lists first because initData
     * only appends, and moves the selection to where the picked file now stands.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DISCUSS_ACTION)) {
                // The choice is kept by path, so if that file is gone, indexOf gives -1 and the
                // selection is cleared.
                String selected = selectPosition < 0 ? null : list.get(selectPosition);
                list.clear();
                nameList.clear();
                initData();
                selectPosition = list.indexOf(selected);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reloads the grid exactly as receiver does, but on Recommend_Receive; rebinding the rows
     * shows the counts now held in recommendList.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("180228", "\u7ec4\u957f\u63a5\u53d7\u5230\u63a8\u8350\u5e7f\u64ad=" + intent.getAction());
            if (intent.getAction().equals(Recommend_Receive)) {
                String selected = selectPosition < 0 ? null : list.get(selectPosition);
                list.clear();
                nameList.clear();
                initData();
                selectPosition = list.indexOf(selected);
                adapter.notifyDataSetChanged();
            }
        }
    };


}
