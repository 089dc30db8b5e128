/*
 * Keeps the page-flip sound switch in a private preferences file named pageVolume, under a key of
 * the same name; AppPreferences and AppUtils both read it through here.
 */
package app.core.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static SharedPreferences nightModePrefs;
    public static SharedPreferences textColorPrefs;

    // the page-flip sound, on until turned off
    public static boolean isPageVolumeEnabled(Context context) {
        return context.getSharedPreferences("pageVolume", Context.MODE_PRIVATE).getBoolean("pageVolume", true);
    }

    public static void setPageVolumeEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pageVolume", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pageVolume", enabled);
        // commit finishes the disk write before returning, unlike apply.
        editor.commit();
    }
}
