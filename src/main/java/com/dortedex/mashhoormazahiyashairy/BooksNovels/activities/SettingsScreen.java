/*
 * Shows the general preferences and mirrors some of them into SharedPreferences files that
 * AppSettings exposes to the rest of the app. The day and night switches act as one choice. Each
 * switch's click listener sets the other switch to the opposite state and stores the resulting
 * night flag under isNightMode, the file and key MainScreen reads at startup. The page-volume
 * switch is saved through AppSettings, and the chosen text color goes to the textColor preference
 * file.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;

import app.core.common.base.util.AppSettings;
import com.dortedex.mashhoormazahiyashairy.R;
import com.jaredrummler.android.colorpicker.ColorPreference;

public class SettingsScreen extends PreferenceActivity  {

    public ColorPreference colorPreference;
    public android.preference.SwitchPreference nightThemeSwitch;
    public android.preference.SwitchPreference dayThemeSwitch;
    public android.preference.SwitchPreference pageVolumeSwitch;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // These casts require pref_general to declare these keys as SwitchPreference entries; the
        // calls below dereference the results directly.
        nightThemeSwitch = (android.preference.SwitchPreference) findPreference("switch_night_theme");
        dayThemeSwitch = (android.preference.SwitchPreference) findPreference("switch_day_theme");
        pageVolumeSwitch = (android.preference.SwitchPreference) findPreference("switch_page_volume");
        AppSettings.nightModePrefs = getSharedPreferences("isNightMode", Context.MODE_PRIVATE);

        // The initial state comes from the stored night flag, and both branches set the two
        // switches to opposite values.
        if(AppSettings.nightModePrefs.getBoolean("isNightMode", false)) {
            nightThemeSwitch.setChecked(true);
            dayThemeSwitch.setChecked(false);
        }
        else {
            nightThemeSwitch.setChecked(false);
            dayThemeSwitch.setChecked(true);
        }
        pageVolumeSwitch.setChecked(AppSettings.isPageVolumeEnabled(this));
        dayThemeSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The switch has already toggled when this listener runs, so isChecked gives its
                // new state, and the night switch is set to the opposite.
                if(dayThemeSwitch.isChecked())
                    nightThemeSwitch.setChecked(false);
                else
                    nightThemeSwitch.setChecked(true);

                // Both listeners read night mode from the night switch, so the stored value means
                // the same thing whichever switch was clicked.
                boolean isNightModeEnabled = nightThemeSwitch.isChecked();
                AppSettings.nightModePrefs = getSharedPreferences("isNightMode", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = AppSettings.nightModePrefs.edit();
                editor.putBoolean("isNightMode", isNightModeEnabled);
                // commit writes synchronously, so the value is saved before the listener returns.
                editor.commit();
                // Returning false leaves the click to the preference's normal handling.
                return false;
            }
        });


        nightThemeSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                if(nightThemeSwitch.isChecked())
                    dayThemeSwitch.setChecked(false);
                else
                    dayThemeSwitch.setChecked(true);

                boolean isNightModeEnabled = nightThemeSwitch.isChecked();

                AppSettings.nightModePrefs = getSharedPreferences("isNightMode", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = AppSettings.nightModePrefs.edit();
                editor.putBoolean("isNightMode", isNightModeEnabled);
                editor.commit();
                return false;
            }
        });


        pageVolumeSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The switch already holds its toggled state here, and that state is passed
                // straight to AppSettings.
                AppSettings.setPageVolumeEnabled(SettingsScreen.this, pageVolumeSwitch.isChecked());

                return false;
            }
        });


        colorPreference = (ColorPreference) findPreference("color_prefr");

        colorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The picker reports the chosen color as an ARGB int. For example, opaque white
                // (0xFFFFFFFF) is stored as -1.
                int colorVal = (int) newValue;
                // black is stored as 0
                if(colorVal==Color.BLACK) {
                    AppSettings.textColorPrefs = getSharedPreferences("textColor", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = AppSettings.textColorPrefs.edit();
                    editor.putInt("textColor",0);
                    editor.commit();
                }
                else {
                    AppSettings.textColorPrefs = getSharedPreferences("textColor", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = AppSettings.textColorPrefs.edit();
                    editor.putInt("textColor",colorVal);
                    editor.commit();
                }

                // Returning true accepts the change, so the ColorPreference also keeps the new
                // color as its own value.
                return true;
            }
        });
    }
}
