/*
 * Reads a system property through the getprop shell command to decide whether the device ROM
 * version supports notification-based badges; the raw value is also kept in the static
 * miuiVersion.
 */
package app.badge;

import android.text.TextUtils;
import android.util.Log;

import com.app.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    public static String miuiVersion;//miui版本

    /**
     * 是否有适配的miui角标
     */
    public static boolean isMiuiBadgerSupported() {

        miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(miuiVersion)) return false;
        //系统属性ro.miui.ui.version.name值为miui版本号 格式 为V8之类的需要截取字符串去掉V字符 才是真正的miui版本
        String s = miuiVersion.toLowerCase().substring(1);
        MLog.d("shizhe", "isMiuiSurpportedBadger s " + s);
        int surpport = 6;
        try {
            if (Integer.parseInt(s) >= surpport) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; on IOException null is returned, which the
            // caller's isEmpty check turns into false.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
