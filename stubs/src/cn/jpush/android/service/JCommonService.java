/*
 * Stand-in for the JPush client library (cn.jpush.android.service.JCommonService): the service
 * an app extends and declares so that JPush can reach it. No push service runs here, so it
 * binds nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
