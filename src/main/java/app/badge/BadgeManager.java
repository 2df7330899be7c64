/*
 * Sets or clears the launcher icon badge through ShortcutBadger, using the app context held by
 * RuntimeData; callers reach one shared, lazily created instance through getInstance.
 */
package app.badge;

import android.app.Notification;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager {

    public static BadgeManager instance;

    public static BadgeManager getInstance(){
        if(BadgeManager.instance == null){
            instance = new BadgeManager();
        }
        return BadgeManager.instance;
    }


    /**
     * 设置角标
     * @param badgerCount 角标数字
     * @param notification Notification对象
     */
    public void setBadgeCount(int badgerCount, Notification notification) {

        MLog.i("角标 setBadgerCount ", "count=" + badgerCount);
        // The ROM check runs first and starts a getprop process on every call; when it fails, or
        // the notification is null, the plain count path is used instead.
        if (RomUtil.isMiuiBadgerSupported() && notification != null){
            //miui角标适配
            ShortcutBadger.applyNotification(RuntimeData.getInstance().getContext(), notification, badgerCount);
        }else {
            //通用角标适配
            ShortcutBadger.applyCount(RuntimeData.getInstance().getContext(), badgerCount);
        }
    }

    /**
     * 清除角标
     */
    public void clearBadge() {
        ShortcutBadger.removeCount(RuntimeData.getInstance().getContext());
    }
}
