/*
 * Holds the single application object and two weak registers of open screens: one for any screen
 * and one for the screens of a lesson. Every add and every close walks the register through alive,
 * so dead or finishing entries leave the list as a side effect. finishClass ends the whole lesson
 * register. finishChooseClass ends only the choice-question screens and resets the stored question
 * status.
 */
package com.mirotia.classroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mirotia.classroom.activity.ChoiceMoreActivity;
import com.mirotia.classroom.activity.ChoiceQuestionsActivity;
import com.mirotia.classroom.activity.SingleChoiceFinishActivity;
import com.mirotia.classroom.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局Application：保存实例，并记录打开的activity，供下课、收卷时统一关闭。
 * Activities never remove themselves, so the lists hold weak references and drop dead entries.
 */
public class AyxApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null to code that runs before the Application is
     * created.
     */
    private static AyxApplication instance;

    private final List<WeakReference<Activity>> activityList = new ArrayList<>();
    /**
     * The register that finishClass and finishChooseClass walk.
     */
    private final List<WeakReference<Activity>> lessionActivityList = new ArrayList<>();

    public static AyxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 添加到全局activity管理栈
     */
    public void addActivity(Activity activity) {
        add(activityList, activity);
    }

    /**
     * 添加上课过程中打开的activity，下课时关闭
     */
    public void addLessionActivity(Activity activity) {
        add(lessionActivityList, activity);
    }

    /**
     * 下课（或解锁）：关闭所有上课界面
     */
    public void finishClass() {
        for (Activity activity : alive(lessionActivityList)) {
            activity.finish();
        }
        // After finish is called, the register is emptied at once rather than waiting for the
        // screens to report isFinishing.
        lessionActivityList.clear();
    }

    /**
     * 新题目或收卷：关闭还开着的选择题答题和统计界面。
     * The saved statistics belong to the closed question, so the next finish screen starts empty.
     */
    public void finishChooseClass(Context context) {
        // alive prunes the register as it walks, so closed screens are dropped even though the
        // list is not cleared here.
        for (Activity activity : alive(lessionActivityList)) {
            if (activity instanceof ChoiceQuestionsActivity || activity instanceof SingleChoiceFinishActivity
                    || activity instanceof ChoiceMoreActivity) {
                activity.finish();
            }
        }
        SharedPreferencesUtil.put(context, "question_status", false);
    }

    private static void add(List<WeakReference<Activity>> list, Activity activity) {
        // Pruning before adding keeps the list bounded by the open screens, e.g. a register
        // holding two closed screens holds only the new one after this call.
        alive(list);
        list.add(new WeakReference<>(activity));
    }

    /**
     * Drops entries that are gone or finishing and returns the others.
     */
    private static List<Activity> alive(List<WeakReference<Activity>> list) {
        List<Activity> result = new ArrayList<>();
        for (Iterator<WeakReference<Activity>> it = list.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            // Screens that are already finishing count as gone, so these loops never call finish
            // on them a second time.
            if (activity == null || activity.isFinishing()) {
                it.remove();
            } else {
                result.add(activity);
            }
        }
        return result;
    }
}
