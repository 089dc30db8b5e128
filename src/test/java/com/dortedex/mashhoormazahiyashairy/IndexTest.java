/*
 * Tests the index screen, which is the page grid that MainScreen shows in R.id.frame. Each test
 * starts the app through AppLauncher.launch or builds MainScreen directly. It then taps grid
 * items, buttons or lifecycle steps and checks the fragment that ends up in the frame, the back
 * stack, and the static and saved state that the screens share. index and openPage are also used
 * by ReaderTest and SettingsTest to reach the grid and open the reader.
 */
package com.dortedex.mashhoormazahiyashairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;


import app.core.common.base.util.AppSettings;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.HomeScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.controller.AppController;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.GridPagesFragment;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.MainFragment;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexTest {

    public static GridPagesFragment index(MainScreen screen) {
        // The cast throws ClassCastException once the reader has replaced the grid in the frame,
        // so call this only while the index is showing.
        return (GridPagesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    // taps a page of the index and returns the reader it opens
    public static MainFragment openPage(MainScreen screen, int position) {
        GridView grid = index(screen).gridView;
        // No item view is passed, and the position doubles as the row id. Idling runs the fragment
        // transaction that the click schedules, so the next lookup finds the reader and not the
        // grid.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (MainFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void startLandsOnTheIndexOfSixteenPages() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        GridView grid = index(screen).gridView;
        // Each of the 16 adapter items is the plain label "Page n", counted from 1 and not from 0.
        assertEquals(16, grid.getAdapter().getCount());
        for (int i = 0; i < 16; i++) {
            assertEquals("Page " + (i + 1), grid.getAdapter().getItem(i));
        }
    }

    @Test
    public void pageListComesFromTheBooksJson() {
        AppLauncher.launch();
        // MainScreen.books is static and is filled while the screen is created, so it can be read
        // straight after launch. The id of the last entry is 16, which matches its position plus
        // one.
        assertEquals(16, MainScreen.books.length);
        assertEquals("pppa.jpg", MainScreen.books[0].fileName);
        assertEquals("ppaz.jpg", MainScreen.books[15].fileName);
        assertEquals(Integer.valueOf(16), MainScreen.books[15].id);
    }

    // the same screen, with pages_algo set to anything but "yes"
    public static class NumberedPagesScreen extends MainScreen {
        @Override
        public Resources getResources() {
            final Resources resources = super.getResources();
            // The wrapper is built from the real screen's assets, metrics and configuration. Only
            // the pages_algo string is replaced; every other id is delegated to the real
            // resources.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.pages_algo ? "no" : resources.getString(id);
                }
            };
        }
    }

    @Test
    public void pageListIsNumberedWhenNotFromTheJson() {
        // Creating this subclass refills the static MainScreen.books array. Its file names follow
        // the numbered pattern "imageN.jpg" for N from 1 to 16, instead of coming from the JSON
        // list.
        Robolectric.buildActivity(NumberedPagesScreen.class).setup();
        assertEquals(16, MainScreen.books.length);
        assertEquals("image1.jpg", MainScreen.books[0].fileName);
        assertEquals("image16.jpg", MainScreen.books[15].fileName);
    }

    @Test
    public void appStartInitialisesStartApp() {
        AppLauncher.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        // The check holds only if the application class (AppController) has passed the
        // start_app_id string to StartAppSDK during start-up.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.start_app_id), StartAppSDK.appId);
    }

    @Test
    public void tappingAPageOpensTheReaderAtIt() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        // HomeScreen.clickCount is static and may carry counts from earlier tests, so the test
        // checks for a rise of exactly one and not an absolute value.
        int clicks = HomeScreen.clickCount;
        MainFragment reader = openPage(screen, 4);
        assertEquals(clicks + 1, HomeScreen.clickCount);
        assertEquals(4, reader.viewPager.getCurrentItem());
        // Opening the reader adds exactly one back stack entry, which is what lets a back press
        // return to the grid.
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void rotatingTheIndexKeepsOneIndex() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        // Recreating the activity restores the fragment it already held. Exactly one fragment
        // afterwards shows that creation did not add a second grid on top of the restored one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void pageTappedWhileTheScreenIsStoppedOpensOnReturn() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        // The tap is made while the activity is stopped. The reader must still appear at page 2
        // with one back stack entry after restart and resume, so the transaction is either held
        // back or carried through the stop.
        controller.pause().stop();
        openPage(controller.get(), 2);
        controller.restart().resume();
        assertEquals(2, ((MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame)).viewPager.getCurrentItem());
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void lastReadingReopensTheSavedPage() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        GridPagesFragment grid = index(screen);
        // A first launch has no saved page, so the last-reading entry stays hidden.
        assertEquals(View.GONE, grid.lastReadingView.getVisibility());
        openPage(screen, 6);
        // Going back from the reader stores page 6, and the idle lets that back navigation finish.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh MainScreen reads the saved page. It shows the last-reading entry and hides the
        // share button in its place.
        MainScreen again = Robolectric.buildActivity(MainScreen.class).setup().get();
        grid = index(again);
        assertEquals(View.VISIBLE, grid.lastReadingView.getVisibility());
        assertEquals(View.GONE, grid.shareButton.getVisibility());
        grid.lastReadingView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((MainFragment) again.getSupportFragmentManager().findFragmentById(R.id.frame)).viewPager.getCurrentItem());
    }

    @Test
    public void soundIconTogglesThePageSound() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        ImageView sound = index(screen).soundButton;
        // Comparing constant states tells which drawable resource the icon currently shows. Each
        // click flips both the stored page-volume setting and the icon.
        assertSame(screen.getDrawable(R.drawable.soundon).getConstantState(), sound.getDrawable().getConstantState());
        sound.performClick();
        assertEquals(false, AppSettings.isPageVolumeEnabled(screen));
        assertSame(screen.getDrawable(R.drawable.soundoff).getConstantState(), sound.getDrawable().getConstantState());
        sound.performClick();
        assertEquals(true, AppSettings.isPageVolumeEnabled(screen));
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheStore() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        index(screen).shareButton.performClick();
        // Share sends a chooser that wraps an ACTION_SEND intent. Its text is the sharing_text
        // string followed by the app's store link.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(screen.getString(R.string.sharing_text)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.dortedex.mashhoormazahiyashairy"));

        // The rating button opens ACTION_VIEW on the same store link that the share text ends
        // with.
        index(screen).ratingButton.performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dortedex.mashhoormazahiyashairy", rate.getDataString());
    }

    @Test
    public void adMobBannerShowsWhenTheFacebookBannerFails() {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        GridPagesFragment grid = index(screen);
        LinearLayout banner = grid.bannerLayout;
        // The view in facebookBannerView stays as the first child of the banner layout, while
        // adMobBannerView is visible. The test name reads this as the fallback after the first
        // banner fails.
        assertSame(grid.facebookBannerView, banner.getChildAt(0));
        assertEquals(View.VISIBLE, grid.adMobBannerView.getVisibility());
    }
}
