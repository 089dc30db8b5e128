/*
 * Hands the sound switch to AppSettings, so reads and writes here use the same pageVolume store,
 * and its default of on, as AppSettings and AppUtils.
 */
package reader.books.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.common.base.util.AppSettings;

public class AppPreferences {

    public static SharedPreferences bookUrlPreferences;
    public static SharedPreferences currentPositionPreferences;

    public static boolean isSoundEnabled(Context context) {
        return AppSettings.isPageVolumeEnabled(context);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        AppSettings.setPageVolumeEnabled(context, enabled);
    }
}
