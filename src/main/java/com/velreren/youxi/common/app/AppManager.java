/*
 * Holds process-wide state in one lazily created singleton: the Application and a context, a
 * Handler, a database helper, an activity list read as a stack, and a list of table-operation
 * observers. The last element of activityStack is read as the top activity and the first as the
 * root; this class only reads and finishes entries, so whoever adds and removes activities must
 * keep launch order. exitApp sets a flag, posts a HintEvent, tears down each listed activity and
 * then kills the process.
 */
package com.velreren.youxi.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.velreren.youxi.common.db.ITableOperation;
import com.velreren.youxi.common.db.XDbHelper;
import com.velreren.youxi.common.event.HintEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * App管理在栈
 *
 */
public class AppManager {

    long mainThreadId;
    Application application;
    Context context;
    /**
     * Public and mutable: index 0 is the root and the last index the top, so entries must be
     * appended in launch order.
     */
    public List<Activity> activityStack = new LinkedList<Activity>();
    private XDbHelper dbHelper;

    public static boolean initialized = false;

    private long useTime = 0;

    private boolean exitAppFlag = false;

    /**
     * The nested holder delays building the instance until the first getInstance call, and JVM
     * class initialization builds it once.
     */
    private static class Holder {
        private static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {
        return Holder.instance;
    }

    private Handler handler;

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    /**
     * 数据库表监听
     */
    private List<ITableOperation> tableOpObservers = new ArrayList<ITableOperation>();

    /**
     * 添加ITableOperation
     *
     * @param listener
     */
    public void addTableOpObserver(final ITableOperation listener) {
        if(listener == null || tableOpObservers == null){
            return;
        }

        if (tableOpObservers == null) {
            return;
        }
        if (tableOpObservers != null && tableOpObservers.size() > 0) {
            int lenght = tableOpObservers.size();
            for (int i = 0; i < lenght; i++) {
                ITableOperation observer = tableOpObservers.get(i);
                // Duplicates are found by reference identity, not equals, so adding the same
                // instance twice leaves one entry while an equal but distinct object is still
                // added.
                if (listener != null && listener == observer) {
                    return;
                }
            }
        }
        tableOpObservers.add(listener);
    }

    /**
     * 释放ITableOperation
     *
     * @param listener
     */
    public void removeTableOpObserver(final ITableOperation listener) {
        if(listener == null){
            return;
        }

        if (tableOpObservers != null && tableOpObservers.size() > 0) {
            // List.remove(Object) drops the first element equal to the listener; an absent
            // listener leaves the list unchanged.
            tableOpObservers.remove(listener);
        }
    }

    /***
     * 退出程序，结束所有活动
     */
    public void exitApp() {
        // The flag is set before the event and the teardown so code reacting to either can check
        // isExitAppFlag.
        setExitAppFlag(true);
        HintEvent eventBean = new HintEvent("");
        EventBus.getDefault().post(eventBean);
        try {
            // Each activity gets Activity.onDestroy called through reflection and then finish; any
            // exception ends the loop silently, and the process is killed regardless.
            for (Activity activity : activityStack) {
                Class<?> c = Class.forName("android.app.Activity");
                Method method = c.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                method.invoke(activity);
                activity.finish();
            }
        } catch (Exception e) {

        }

        Process.killProcess(Process.myPid());
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    private AppManager() {
    }

    public XDbHelper getDbHelper() {
        return dbHelper;
    }

    public boolean isExitAppFlag() {
        return exitAppFlag;
    }

    public Activity getRootActivity() {
        // Root is the first element; returns null when the list is empty.
        if (activityStack.size() > 0) {
            return activityStack.get(0);
        }
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getMainThreadId() {
        return mainThreadId;
    }

    public Activity getPreviousActivity() {
        // Needs at least two entries: with A, B, C listed it returns index 1, B.
        if (activityStack.size() > 1) {
            return activityStack.get(activityStack.size() - 2);
        }
        return null;
    }

    public List<ITableOperation> getTableOpObservers() {
        return tableOpObservers;
    }

    public Activity getTopActivity() {
        if (activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;

    }

    public long getUseTime() {
        return useTime;
    }

    public void initDbHelper() {
        // Uses the context given to setContext, so call this after AppInitializer.initApplication.
        dbHelper = XDbHelper.getInstance(context);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * 结束除RootActivity以外的所有Activity
     */
    public void finishActivitiesExceptRoot() {
        // Starting at 1 skips the root; size is read once before the loop.
        for (int i = 1, size = activityStack.size(); i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * @param application the application to set
     */
    public void init(Application application) {
        this.application = application;
        // hand the application to the apk updater
        com.velreren.youxi.common.business.update.ApkUpdater.init(application);
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setDbHelper(XDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void setExitAppFlag(boolean exitAppFlag) {
        this.exitAppFlag = exitAppFlag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMainThreadId(long mainThreadId) {
        this.mainThreadId = mainThreadId;
    }

    /**
     * Replaces the whole list; if set to null, addTableOpObserver returns without adding.
     */
    public void setTableOpObservers(List<ITableOperation> tableOpObservers) {
        this.tableOpObservers = tableOpObservers;
    }

}
