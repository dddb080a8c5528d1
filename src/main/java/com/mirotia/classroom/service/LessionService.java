/*
 * A started-only service with no work of its own; returning null from onBind refuses binding.
 */
package com.mirotia.classroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 上课服务：上课时启动，下课时停止，不绑定。
 */
public class LessionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
