/*
 * Tests the reader that opens when a page is tapped in the index: a pager of BookPageFragment
 * pages, a tab strip and a floating button. The helpers open the reader at a position and find the
 * fragment whose pageImage matches that entry of MainScreen.books. They wait in real time for the
 * images, which load off the main thread, and build synthetic touch streams for swipes, drags and
 * pinches. The tests check page turning, full screen, how images are shown and tinted, zoom and
 * pan, the page-flip sound and the rate prompt. All of these use the static MainScreen.instance
 * and AppUtils state.
 */
package com.dortedex.mashhoormazahiyashairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.core.shared.utils.AppUtils;
import app.core.common.base.util.AppSettings;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.BookPageFragment;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.GridPagesFragment;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    public static MainFragment read(int position) {
        // This starts a fresh launch each time, so MainScreen.instance and MainScreen.books belong
        // to the newest screen.
        return IndexTest.openPage((MainScreen) AppLauncher.launch(), position);
    }

    public static BookPageFragment page(int position) {
        // A page is found by matching its pageImage against the file name at that position in
        // books. The result is null while the pager has not yet created that page.
        for (Fragment fragment : MainScreen.instance.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookPageFragment && ((BookPageFragment) fragment).pageImage.equals(MainScreen.books[position].fileName)) {
                return (BookPageFragment) fragment;
            }
        }
        return null;
    }

    // idles the main looper while the image loaders work on their own threads
    public static void idleFor(long millis) throws InterruptedException {
        // Each round sleeps 10 ms of real time and then advances the main looper by 10 ms. Images
        // are loaded on other threads, so idling alone would not give them time to post their
        // results.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static BookPageFragment shownPage(int position) throws InterruptedException {
        read(position);
        return shown(page(position));
    }

    // waits for the page's image to be shown
    public static BookPageFragment shown(BookPageFragment page) throws InterruptedException {
        // This polls for at most 500 rounds of 10 ms, about five seconds. It stops as soon as the
        // loading indicator is GONE, and the assertion then fails the test if it never was.
        for (int i = 0; i < 500 && page.loadingImage.getVisibility() != View.GONE; i++) {
            idleFor(10);
        }
        assertEquals(View.GONE, page.loadingImage.getVisibility());
        return page;
    }

    /**
     * xy holds x and y pairs, one pair per pointer, and pointer i gets id i. For example, four
     * values make a two-pointer event. A trailing odd value is dropped by the integer division.
     */
    public static void touch(View view, int action, long time, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time and the event time are both the given time. Precision is 1 in both axes,
        // and the meta, button, device, edge, source and flag values are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    public static void drag(View view, float fromX, float toX) {
        // The drag runs along the view's vertical middle. For example, from 50 to 300 the ten
        // moves land at 75, 100 and so on up to 300, each 10 ms apart, and the up comes at 110 ms.
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, time, fromX, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, time + 10 * i, fromX + (toX - fromX) * i / 10, y);
        }
        touch(view, MotionEvent.ACTION_UP, time + 110, toX, y);
        // A second of idle lets any fling or settle animation end before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "ur")
    public void swipeAndTabsTurnThePagesFromTheRight() {
        MainFragment reader = read(0);
        LinearLayout tabs = reader.tabStrip.tabsContainer;
        assertEquals(16, tabs.getChildCount());
        assertEquals("Page 16", ((TextView) tabs.getChildAt(15)).getText());
        assertTrue(tabs.getChildAt(0).isSelected());

        drag(reader.viewPager, 50, 300);
        assertEquals(1, reader.viewPager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // Clicking the fifth tab jumps the pager to item 4 and makes that page show books[4].
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, reader.viewPager.getCurrentItem());
        assertEquals(MainScreen.books[4].fileName, page(4).pageImage);
    }

    @Test
    public void fullScreenAndBack() {
        MainFragment reader = read(2);
        float x = reader.fab.getX();
        // Dragging the button 15 px left moves it without counting as a click, so full screen
        // stays off.
        drag(reader.fab, 20, 5);
        assertTrue(reader.fab.getX() < x);
        assertFalse(reader.fullScreen);

        reader.fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.fullScreen);
        assertEquals(View.GONE, reader.tabStrip.getVisibility());
        assertEquals(View.GONE, reader.fab.getVisibility());
        // In full screen the tab strip and the button are GONE, and the pager's layout takes
        // weight 1.
        assertEquals(1f, ((LinearLayout.LayoutParams) reader.viewPagerLayout.getLayoutParams()).weight, 0f);

        // The first back press only leaves full screen and brings the strip and the button back.
        // The second one pops the reader back to the grid.
        MainScreen.instance.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reader.fullScreen);
        assertEquals(View.VISIBLE, reader.tabStrip.getVisibility());
        assertEquals(View.VISIBLE, reader.fab.getVisibility());

        MainScreen.instance.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreen.instance.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof GridPagesFragment);
    }

    @Test
    public void pageShowsItsImage() throws InterruptedException {
        BookPageFragment page = shownPage(3);
        int pixel = ((BitmapDrawable) page.mImage.getDrawable()).getBitmap().getPixel(30, 40);
        // OR-ing 0x030303 sets the two low bits of each colour channel. The pixel therefore counts
        // as white if each channel is within 3 of 255 and alpha is full. No colour filter is set
        // while no page colour is stored.
        assertEquals(Color.WHITE, pixel | 0x030303);
        assertNull(page.mImage.getColorFilter());
    }

    @Test
    public void pageShowsAgainAfterRotation() throws InterruptedException {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        IndexTest.openPage(controller.get(), 3);
        controller.recreate();
        // After recreation the page is found again under the new instance, and its image must load
        // again into a bitmap.
        assertTrue(shown(page(3)).mImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void nightModeShowsThePageInverted() throws InterruptedException {
        // The flag is written before the launch, so the new screen reads night mode while it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("isNightMode", Context.MODE_PRIVATE).edit().putBoolean("isNightMode", true).commit();
        BookPageFragment page = shownPage(3);
        int pixel = ((BitmapDrawable) page.mImage.getDrawable()).getBitmap().getPixel(30, 40);
        // Masking with 0xFFFCFCFC clears the two low bits of each channel. Full alpha and channels
        // of 3 or less compare equal to Color.BLACK, meaning the page is shown inverted.
        assertEquals(Color.BLACK, pixel & 0xFFFCFCFC);
    }

    @Test
    public void chosenPageColourTintsThePage() throws InterruptedException {
        // A non-zero textColor makes the page image carry a colour filter.
        RuntimeEnvironment.getApplication().getSharedPreferences("textColor", Context.MODE_PRIVATE).edit().putInt("textColor", Color.RED).commit();
        assertNotNull(shownPage(3).mImage.getColorFilter());
    }

    @Test
    public void pageThatFailsToLoadShowsTheFailurePicture() throws InterruptedException {
        MainScreen screen = (MainScreen) AppLauncher.launch();
        // books is static, so renaming entry 5 before the tap makes that page try to load a file
        // that does not exist.
        MainScreen.books[5].fileName = "missing.jpg";
        IndexTest.openPage(screen, 5);
        idleFor(1000);
        BookPageFragment page = page(5);
        // After a second, the loading indicator is still visible and the image view holds no
        // bitmap.
        assertEquals(View.VISIBLE, page.loadingImage.getVisibility());
        assertFalse(page.mImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pinchZoomsAndDragPans() throws InterruptedException {
        BookPageFragment page = shownPage(0);
        float[] before = new float[9];
        page.mImage.getImageMatrix().getValues(before);
        long time = SystemClock.uptimeMillis();
        touch(page.mImage, MotionEvent.ACTION_DOWN, time, 60, 200);
        // The two pointers start at x 60 and 260, 200 px apart. The pointer index 1 is shifted
        // into the action bits so the second pointer counts as going down.
        touch(page.mImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time + 10, 60, 200, 260, 200);
        for (int i = 1; i <= 10; i++) {
            touch(page.mImage, MotionEvent.ACTION_MOVE, time + 10 + 10 * i, 60 - 5 * i, 200, 260 + 5 * i, 200);
        }
        // The ten moves spread the pointers to x 10 and 310, 300 px apart, which is a 1.5 times
        // spread. The scale check needs more than 1.2 times.
        touch(page.mImage, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time + 120, 10, 200, 310, 200);
        touch(page.mImage, MotionEvent.ACTION_UP, time + 130, 10, 200);
        float[] zoomed = new float[9];
        page.mImage.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.2f * before[Matrix.MSCALE_X]);

        time = SystemClock.uptimeMillis();
        touch(page.mImage, MotionEvent.ACTION_DOWN, time, 100, 200);
        // Moving one finger 60 px down on the zoomed image must raise the matrix's y translation
        // by exactly 60.
        touch(page.mImage, MotionEvent.ACTION_MOVE, time + 10, 100, 260);
        touch(page.mImage, MotionEvent.ACTION_UP, time + 20, 100, 260);
        float[] panned = new float[9];
        page.mImage.getImageMatrix().getValues(panned);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 60, panned[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void pageFlipSoundPlaysOnlyWhenOn() {
        // Registering the page_flip resource with a 100 ms duration and no preparation delay lets
        // the shadow MediaPlayer prepare it and report playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dortedex.mashhoormazahiyashairy/" + R.raw.page_flip),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        read(0);
        assertTrue(page(0).player.isPlaying());

        // With the sound off, a freshly opened page creates no player at all, so its player field
        // stays null.
        AppSettings.setPageVolumeEnabled(MainScreen.instance, false);
        read(0);
        assertNull(page(0).player);
    }

    @Test
    public void ratePromptOnTheFifteenthPageViewOpensTheStore() {
        // The prompt is kept in a static field, which may still hold an earlier test's dialog.
        // Clearing it lets assertSame see only the dialog that this read creates.
        AppUtils.rateDialog = null;
        // Starting the count at 13 makes the page views made by opening the reader reach the
        // fifteenth, which is where the prompt shows.
        AppUtils.pageViewCount = 13;
        read(0);
        assertSame(AppUtils.rateDialog, ShadowDialog.getLatestDialog());
        assertTrue(AppUtils.rateDialog.isShowing());
        AppUtils.rateDialog.findViewById(R.id.rate_button).performClick();
        assertFalse(AppUtils.rateDialog.isShowing());
        assertTrue(MainScreen.instance.getSharedPreferences("isRated", 0).getBoolean("isRated", false));
        assertEquals("market://details?id=com.dortedex.mashhoormazahiyashairy", shadowOf(MainScreen.instance).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptExitClosesIt() {
        AppUtils.rateDialog = null;
        AppUtils.pageViewCount = 13;
        read(0);
        AppUtils.rateDialog.findViewById(R.id.exit_button).performClick();
        assertFalse(AppUtils.rateDialog.isShowing());
        // Exit only closes the prompt and leaves isRated unset.
        assertFalse(MainScreen.instance.getSharedPreferences("isRated", 0).getBoolean("isRated", false));
    }
}
