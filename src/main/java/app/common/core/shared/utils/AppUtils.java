package app.common.core.shared.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.common.base.util.AppSettings;

public class AppUtils {

    // pages made by the reader so far; the rate prompt shows on every 15th
    public static int pageViewCount;
    public static SharedPreferences preferences;
    public static Dialog rateDialog;

    public static boolean isSoundOn(Context context) {
        return AppSettings.isPageVolumeEnabled(context);
    }

    // the page colour chosen in the settings, 0 when none
    public static int getPageColor(Context context) {
        return context.getSharedPreferences("textColor", Context.MODE_PRIVATE).getInt("textColor", 0);
    }
}
