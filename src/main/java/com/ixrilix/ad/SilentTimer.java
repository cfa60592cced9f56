package com.ixrilix.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.cosb.config.SdkConfig;
import com.ixrilix.utils.DebugLog;
import com.ixrilix.utils.PrefsHelper;

/**
 * 广告刷新时间控制
 *
 */
public class SilentTimer {

    /**
     * 获取广告刷新间隔时间
     */
    public static long getSilentTime(Context context){
        SharedPreferences sp = SdkConfig.getPreferences(context);
        // The default 0 means no interval. Once a timestamp exists, every check then allows a
        // refresh.
        long silentTime = sp.getLong("siltim", 0);
        if (DebugConfig.currentMode == DebugConfig.sdkDebugFlag) {
            DebugLog.log("siltim:" + silentTime);
        }
        return silentTime;
    }

    /**
     * 每次页面访问间隔时间与广告刷新间隔时间的比较
     */
    public static boolean shouldRefresh(Context context) {
        // Any mode other than normal bypasses the interval entirely.
        if (DebugConfig.currentMode != DebugConfig.normalMode)
            return true;
        long time = PrefsHelper.getPreferences(context).getLong("time", 0);//读取上一次刷新广告的时间存储
        boolean refresh = true;

        if (0 != time) {
            long current = System.currentTimeMillis();
            if (current - time < getSilentTime(context))//当前时间与上次时间的差小于间隔时间则表示不需要进行广告刷新，进行拦截
                refresh = false;//拦截
        } else {
            // The first call only records the time and returns false, so the first refresh waits a
            // full interval.
            updateTimestamp(context);
            refresh = false;
        }
        return refresh;
    }

    /**
     * 存储上一次刷新广告的时间
     */
    public static void updateTimestamp(Context context) {
        SharedPreferences sp = PrefsHelper.getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.commit();
    }
}
