/*
 * Hosts a right-to-left pager of book pages with a tab strip and a floating button, and shows
 * interstitial ads from three networks when the button is pressed. onViewCreated binds the views
 * and onActivityCreated then uses them: it builds one page per entry of a string-resource count,
 * creates the AdMob, Facebook and StartApp interstitials and preloads them. Each button press
 * bumps a static click counter on HomeScreen; odd counts try AdMob, then Facebook, then StartApp,
 * while even counts try Facebook, then AdMob, then StartApp. When an ad is dismissed, or StartApp
 * has nothing to show, the pager expands to full screen with the tab strip and button hidden, and
 * onBackPressed undoes that. onPause saves the app name and the current page to shared
 * preferences.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.dortedex.mashhoormazahiyashairy.R;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.HomeScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.others.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import androidx.fragment.app.FragmentManager;

import app.shared.books.common.adapters.PagesAdapter;
import reader.books.core.common.prefs.AppPreferences;
import app.core.common.base.util.BackPressHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainFragment extends Fragment implements BackPressHandler, InterstitialAdListener
{
    /**
     * Set from getFragmentManager in onActivityCreated and handed to PagesAdapter to host the page
     * fragments.
     */
    public FragmentManager pageFragmentManager;
    /**
     * Parallel to pageTitles: index i holds the file name of MainScreen.books[i] and the title
     * shown for that tab.
     */
    public ArrayList<String> bookFileNames;
    public MainScreen screen;
    public ArrayList<String> pageTitles;
    public int pageCount;
    /**
     * True while the pager fills the screen; every ad-dismiss path sets it and onBackPressed
     * clears it.
     */
    public boolean fullScreen = false;
    public PagerSlidingTabStrip tabStrip;
    public RtlViewPager viewPager;
    public RelativeLayout viewPagerLayout;
    public FloatingActionButton fab;
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public StartAppAd startAppAd;
    public AdRequest adRequest;
    public String logTag = "AppLog";

    /**
     * Requests each network only when it is not already loaded (and, for AdMob, not already
     * loading), so the repeated calls after each dismissal don't restart a pending load; the null
     * checks let it run before the ads exist.
     */
    public void loadAds()
    {
        if (admobInterstitial != null && !admobInterstitial.isLoaded() && !admobInterstitial.isLoading())
        {
            admobInterstitial.loadAd(adRequest);
            Log.e(logTag, "Admob");
        }

        if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded())
        {
            facebookInterstitial.loadAd();
            Log.e(logTag, "Facebook");
        }

        if (startAppAd != null && !startAppAd.isReady())
        {
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
            Log.e(logTag, "StartApp");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.link_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // These fields must be bound here because onActivityCreated reads viewPager, tabStrip and
        // fab straight away.
        viewPager = (RtlViewPager) getView().findViewById(R.id.viewPager_kalma);
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
        fab = (FloatingActionButton) getView().findViewById(R.id.fab);
        viewPagerLayout = (RelativeLayout) getView().findViewById(R.id.layout_view_pager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a MainScreen, otherwise a ClassCastException
        // is thrown.
        screen = (MainScreen) getActivity();

        //initializing the lists
        bookFileNames = new ArrayList<>();
        pageTitles = new ArrayList<>();
        pageFragmentManager = getFragmentManager();

        //initializing the ads
        adRequest = new AdRequest.Builder().build();
        String adId = getString(R.string.admob_interstitial_main);
        admobInterstitial = new InterstitialAd(getActivity());
        admobInterstitial.setAdUnitId(adId);
        // The same variable is reused for the Facebook unit id; both ids come from string
        // resources.
        adId = getString(R.string.fb_interstitial_main);
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), adId);
        // Registers this fragment for Facebook callbacks, so onInterstitialDismissed drives the
        // full-screen switch for that network.
        facebookInterstitial.setAdListener(this);
        startAppAd = new StartAppAd(getActivity());
        loadAds();

        //reading the page count from the strings.xml file and building the page titles for the tabstrip
        pageCount = Integer.parseInt(getActivity().getString(R.string.pages_counter));
        for (int i = 0; i < pageCount; i++)
        {
            bookFileNames.add(MainScreen.books[i].fileName);
            // For example, a count of 3 yields titles "Page 1", "Page 2", "Page 3" paired with
            // books[0] to books[2].
            pageTitles.add("Page " + (i + 1));
        }
        PagesAdapter adapter = new PagesAdapter(screen, pageFragmentManager, bookFileNames, pageTitles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Opens the pager on the page index that MainScreen.pendingPosition holds.
        viewPager.setCurrentItem(MainScreen.pendingPosition);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The counter is static on HomeScreen, so the alternation carries over between
                // fragment instances.
                HomeScreen.clickCount++;
                Log.e(logTag, "" + HomeScreen.clickCount);
                // For example, a count of 1 takes this branch and tries AdMob first, while a count
                // of 2 takes the branch below and tries Facebook first; parity lets only one
                // branch run per click.
                if (HomeScreen.clickCount % 2 == 1)
                {
                    if (admobInterstitial != null && admobInterstitial.isLoaded())
                    {
                        showAdmobAd();
                    }
                    else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                    {
                        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                        {
                            try
                            {
                                // Any exception from show is swallowed, leaving the layout
                                // unchanged for this click.
                                facebookInterstitial.show();
                            } catch (Throwable ignored)
                            {
                            }
                        }
                    }
                    else
                    {
                        // StartApp is the last resort; showStartAppAd expands the layout itself
                        // when no StartApp ad is ready, so a click with no ad available still goes
                        // full screen.
                        showStartAppAd();
                    }
                }

                if (HomeScreen.clickCount % 2 == 0)
                {
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                    {
                        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                        {
                            try
                            {
                                facebookInterstitial.show();
                            } catch (Throwable ignored)
                            {
                            }
                        }
                    }
                    else if (admobInterstitial != null && admobInterstitial.isLoaded()){
                        showAdmobAd();
                    }
                    else
                    {
                        showStartAppAd();
                    }
                }
            }
        });
    }

    /**
     * Shows the ad if it is loaded, then attaches a close listener only if the ad still reports
     * loaded; that listener reloads all networks and expands the pager.
     */
    public final void showAdmobAd()
    {
        if (admobInterstitial != null && admobInterstitial.isLoaded())
        {
            admobInterstitial.show();
        }

        if (admobInterstitial != null && admobInterstitial.isLoaded())
        {
            admobInterstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    loadAds();

                    //making layout full screen
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    viewPagerLayout.setLayoutParams(params);
                    fullScreen = true;
                    tabStrip.setVisibility(View.GONE);
                    fab.hide();

                }
            });
        }
    }

    /**
     * Shows a StartApp ad only when the network is available and an ad is ready; hidden and
     * not-displayed both expand the pager, while displayed and clicked do nothing.
     */
    public void showStartAppAd()
    {
        if (startAppAd != null && startAppAd.isNetworkAvailable() && startAppAd.isReady())
        {
            startAppAd.showAd(new AdDisplayListener()
            {
                @Override
                public void adHidden(Ad ad)
                {
                    //making layout full screen
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    viewPagerLayout.setLayoutParams(params);
                    fullScreen = true;
                    tabStrip.setVisibility(View.GONE);
                    fab.hide();
                }

                @Override
                public void adDisplayed(Ad ad)
                {

                }

                @Override
                public void adNotDisplayed(Ad ad)
                {
                    //making layout full screen
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    viewPagerLayout.setLayoutParams(params);
                    fullScreen = true;
                    tabStrip.setVisibility(View.GONE);
                    fab.hide();
                }

                @Override
                public void adClicked(Ad ad)
                {

                }
            });
            // Starts new loads for any network that is not loaded while the StartApp ad is on
            // screen.
            loadAds();
        }
        else
        {
            // With no StartApp ad to show, this reloads and expands at once, giving the same end
            // state as a dismissed ad.
            loadAds();
            //making layout full screen
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            viewPagerLayout.setLayoutParams(params);
            fullScreen = true;
            tabStrip.setVisibility(View.GONE);
            fab.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Forwards the save to StartApp so it can keep its own ad state across recreation.
        if (startAppAd != null)
        {
            startAppAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stores the app name under key "bookUrl" in the private "bookUrl" file; the static
        // AppPreferences fields are reassigned on every pause.
        String url = screen.getString(R.string.app_name);
        AppPreferences.bookUrlPreferences = screen.getSharedPreferences("bookUrl", 0);
        SharedPreferences.Editor editor = AppPreferences.bookUrlPreferences.edit();
        editor.putString("bookUrl", url);
        // commit writes synchronously, so the value is on disk before onPause returns.
        editor.commit();

        Context context = screen;
        // Persists the visible page index under "currentPosition" in its own preferences file.
        int value = viewPager.getCurrentItem();
        AppPreferences.currentPositionPreferences = context.getSharedPreferences("currentPosition", 0); // 0 - for private mode
        editor = AppPreferences.currentPositionPreferences.edit();
        editor.putInt("currentPosition", value);
        editor.commit();

        try
        {
            // Uses reflection to set Fragment's private mChildFragmentManager field to null; if
            // that field is absent from the Fragment class in use, onPause rethrows the error as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Consumes the back press (returns true) only to leave full screen; otherwise returns false so
     * the caller handles it.
     */
    @Override
    public boolean onBackPressed()
    {
        if (fullScreen)
        {
            //restoring the normal layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 0.925f);
            viewPagerLayout.setLayoutParams(params);
            tabStrip.setVisibility(View.VISIBLE);
            fullScreen = false;
            fab.show();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad)
    {

    }

    /**
     * Mirrors AdMob's onAdClosed: reloads every network and expands the pager.
     */
    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad)
    {
        loadAds();

        //making layout full screen
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        viewPagerLayout.setLayoutParams(params);
        fullScreen = true;
        tabStrip.setVisibility(View.GONE);
        fab.hide();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError)
    {
        // A failed Facebook load triggers no fallback here; the next loadAds call retries it,
        // since isAdLoaded stays false.
        if (getActivity() != null)
        {
            if (getActivity().isFinishing())
            {
                return;
            }
        }
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad)
    {

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad)
    {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad)
    {

    }
}
