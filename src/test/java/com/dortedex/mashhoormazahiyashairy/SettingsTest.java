/*
 * Tests SettingsScreen, the activity Android resolves for ACTION_APPLICATION_PREFERENCES. open
 * finds it that way. click taps a preference row by its key, and pickColour goes through the
 * colour picker's dialog. The tests check that the theme switches exclude each other, and that the
 * theme, page-sound and page-colour settings are stored where MainScreen, the index and the reader
 * read them.
 */
package com.dortedex.mashhoormazahiyashairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.common.base.util.AppSettings;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.SettingsScreen;
import com.jaredrummler.android.colorpicker.ColorPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    // opens the app's settings the way Android offers them
    public static SettingsScreen open() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        // resolveActivity gives null, and this line then throws, if the manifest offers no
        // activity for this action in the package. The assertion makes sure the one found is
        // SettingsScreen.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(SettingsScreen.class.getName(), name);
        return Robolectric.buildActivity(SettingsScreen.class, intent).setup().get();
    }

    public static void click(SettingsScreen settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The row is matched by identity against the Preference object for the key. A key with
            // no row clicks nothing.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
            }
        }
        // The idle runs any work the click posted before the caller checks the switches or the
        // stored settings.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeSwitchesExcludeEachOtherAndAreKept() {
        SettingsScreen settings = open();
        // With nothing stored yet, the day theme switch starts on and the night theme switch off.
        assertTrue(settings.dayThemeSwitch.isChecked());
        assertFalse(settings.nightThemeSwitch.isChecked());

        click(settings, "switch_night_theme");
        assertTrue(settings.nightThemeSwitch.isChecked());
        assertFalse(settings.dayThemeSwitch.isChecked());
        // A MainScreen built now reads the stored choice into its static isNightMode flag.
        Robolectric.buildActivity(MainScreen.class).setup();
        assertTrue(MainScreen.isNightMode);

        click(settings, "switch_day_theme");
        assertTrue(settings.dayThemeSwitch.isChecked());
        assertFalse(settings.nightThemeSwitch.isChecked());
        // A freshly opened settings screen shows the night switch off. This means the switch back
        // to day was stored, not just shown.
        assertFalse(open().nightThemeSwitch.isChecked());
    }

    @Test
    public void pageSoundSwitchIsTheIndexSoundSetting() {
        SettingsScreen settings = open();
        // The page-volume switch reads the same setting as the sound icon on the index. Turning it
        // off here makes a new MainScreen show the sound-off icon.
        assertTrue(settings.pageVolumeSwitch.isChecked());
        click(settings, "switch_page_volume");
        assertFalse(AppSettings.isPageVolumeEnabled(settings));
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertSame(screen.getDrawable(R.drawable.soundoff).getConstantState(),
                IndexTest.index(screen).soundButton.getDrawable().getConstantState());
    }

    public static int pickColour(SettingsScreen settings, int preset) {
        click(settings, "color_prefr");
        // The picker dialog is found through the fragment tag that the ColorPreference reports,
        // and it is reached through the platform fragment manager.
        DialogFragment picker = (DialogFragment) settings.getFragmentManager().findFragmentByTag(((ColorPreference) settings.colorPreference).getFragmentTag());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        // A negative preset accepts whatever colour the picker opened with. Otherwise, the panel
        // at that index in the preset grid is clicked first.
        if (preset >= 0) {
            GridView presets = (GridView) dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
            presets.getChildAt(preset).findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A result of -1 means no textColor was stored, which is distinct from any colour the
        // picker stored.
        return settings.getSharedPreferences("textColor", Context.MODE_PRIVATE).getInt("textColor", -1);
    }

    @Test
    public void chosenColourIsKeptAndBlackAsZero() {
        SettingsScreen settings = open();
        // Accepting the picker unchanged stores 0, which the test name reads as black.
        assertEquals(0, pickColour(settings, -1));
        // Picking preset 1 stores a colour that is neither 0 nor the Color.BLACK value.
        int red = pickColour(settings, 1);
        assertNotEquals(0, red);
        assertNotEquals(Color.BLACK, red);
    }
}
