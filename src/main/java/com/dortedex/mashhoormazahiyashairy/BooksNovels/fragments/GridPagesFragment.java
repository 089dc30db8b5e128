/*
 * Shows a grid of book pages, with rating, share, sound and last-reading controls, and puts an
 * interstitial ad from AdMob, Facebook or StartApp in front of opening a page. Views are bound in
 * onCreateView, the two page lists are created in onViewCreated, and onActivityCreated fills them,
 * builds the ads and wires the listeners, so it depends on that lifecycle order. A grid tap or
 * last-reading tap bumps the shared HomeScreen.clickCount, records pendingActionId and
 * MainScreen.pendingPosition, and calls showAdByCounter to pick a network. The ad callbacks then
 * open MainFragment and call loadAds to request fresh ads.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.dortedex.mashhoormazahiyashairy.R;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.HomeScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import reader.books.core.common.adapters.PagesGridAdapter;
import reader.books.core.common.listeners.BannerAdListener;
import reader.books.core.common.prefs.AppPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as the click listener for the four header controls and as the listener for the Facebook
 * interstitial, so its dismissal callback can continue the pending navigation.
 */
public class GridPagesFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {

    public GridView gridView;
    public ImageView ratingButton;
    public ImageView shareButton;
    public TextView lastReadingView;
    public ImageView soundButton;
    public PagesGridAdapter pageAdapter;
    /**
     * Parallel to pageTitles: index i in both lists describes the same page, and the grid adapter
     * receives both.
     */
    public ArrayList<String> pageFileNames;
    public ArrayList<String> pageTitles;
    public int pageCount;
    /**
     * Holds the view id of the action that triggered the current ad, R.id.gridView or
     * R.id.textView_last_reading; the ad callbacks only navigate when it matches one of these two.
     */
    public int pendingActionId;

    public LinearLayout bannerLayout;
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public StartAppAd startAppAd;
    public AdView adMobBannerView;
    public com.facebook.ads.AdView facebookBannerView;
    public AdRequest adRequest;
    public String logTag = "AppLog";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(logTag, "onActivityCreated");

        // One shared request object, reused by every AdMob load in loadAds.
        adRequest = new AdRequest.Builder().build();

        // The page count comes from a string resource parsed as an int, so a non-numeric value
        // throws NumberFormatException here. MainScreen.books must hold at least that many
        // entries.
        pageCount = Integer.parseInt(MainScreen.instance.getString(R.string.pages_counter));
        for (int i = 0; i < pageCount; i++) {
            pageFileNames.add(MainScreen.books[i].fileName);
            // Titles are 1-based; with a count of 3 this gives "Page 1", "Page 2" and "Page 3" for
            // books[0] to books[2].
            pageTitles.add("Page " + (i + 1));
        }

        if (getActivity() != null) {
            // The banner is only built while the host activity is alive, because the Facebook view
            // is created with that activity as its context.
            if (!getActivity().isFinishing()) {
                // The AdMob banner from the layout is hidden, and a Facebook banner is added to
                // bannerLayout in its place.
                adMobBannerView.setVisibility(View.GONE);
                facebookBannerView = new com.facebook.ads.AdView(getActivity(), getString(R.string.fb_banner_grid), AdSize.BANNER_HEIGHT_50);
                bannerLayout.addView(facebookBannerView);
                facebookBannerView.setAdListener(new BannerAdListener(this));
                facebookBannerView.loadAd();
            }
        }

        adMobInterstitial = new InterstitialAd(getActivity());
        adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_grid));
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), getString(R.string.fb_interstitial_grid));
        facebookInterstitial.setAdListener(this);
        startAppAd = new StartAppAd(getActivity());
        // Runs only after all three interstitial objects exist, because loadAds skips any that are
        // still null.
        loadAds();

        // The icon is synced with the stored preference, so it matches the value that onClick
        // later toggles.
        if (AppPreferences.isSoundEnabled(MainScreen.instance)) {
            soundButton.setImageResource(R.drawable.soundon);
        } else {
            soundButton.setImageResource(R.drawable.soundoff);
        }
        ratingButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lastReadingView.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        AppPreferences.bookUrlPreferences = MainScreen.instance.getSharedPreferences("bookUrl", Context.MODE_PRIVATE);
        // If a bookUrl has been stored, the last-reading link replaces share and rating. A missing
        // key reads as the empty default and shows share and rating instead.
        if (!AppPreferences.bookUrlPreferences.getString("bookUrl", "").equals("")) {
            shareButton.setVisibility(View.GONE);
            ratingButton.setVisibility(View.GONE);
            lastReadingView.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            ratingButton.setVisibility(View.VISIBLE);
            lastReadingView.setVisibility(View.GONE);
        }

        pageAdapter = new PagesGridAdapter(MainScreen.instance, R.layout.grid_item_layout, pageTitles, pageFileNames);
        gridView.setAdapter(pageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The counter is incremented before showAdByCounter reads it, so the new parity
                // decides which network is tried first.
                HomeScreen.clickCount++;
                pendingActionId = R.id.gridView;
                // The tapped position is parked in a static on MainScreen, where it is read once
                // MainFragment opens after the ad.
                MainScreen.pendingPosition = position;
                showAdByCounter();
            }
        });
    }

    // Odd click counts try AdMob first, even ones try Facebook first; StartApp is the fallback.
    public void showAdByCounter() {
        Log.e(logTag, "" + HomeScreen.clickCount);
        // The two parity checks are separate ifs. Each non-negative count matches exactly one,
        // e.g. count 3 tries AdMob first and count 4 tries Facebook first.
        if (HomeScreen.clickCount % 2 == 1) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                showAdMobInterstitial();
            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    try {
                        facebookInterstitial.show();
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                // Reached only when neither AdMob nor Facebook has an ad loaded. showStartAppAd
                // still navigates if StartApp cannot show either.
                showStartAppAd();
            }
        }

        if (HomeScreen.clickCount % 2 == 0) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    try {
                        facebookInterstitial.show();
                    } catch (Throwable ignored) {
                    }
                }
            } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                showAdMobInterstitial();
            } else {
                showStartAppAd();
            }
        }
    }

    /**
     * Requests a new ad from each network that has none ready. It is called after every ad closes,
     * so the next tap has something to show. AdMob is also skipped while a request is in flight,
     * which avoids restarting it on repeated calls.
     */
    public void loadAds() {
        if (adMobInterstitial != null) {
            if (!adMobInterstitial.isLoaded()) {
                if (!adMobInterstitial.isLoading()) {
                    adMobInterstitial.loadAd(adRequest);
                    Log.e(logTag, "Admob");
                }
            }
        }
        if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.loadAd();
            Log.e(logTag, "Facebook");
        }
        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
                // AUTOMATIC lets StartApp choose the ad format itself.
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                Log.e(logTag, "StartApp");
            }
        }
    }

    /**
     * Both branches do the same thing; a pendingActionId other than the two known ids makes this
     * method do nothing at all.
     */
    public final void showAdMobInterstitial() {
        if (pendingActionId == R.id.gridView) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }

            // The close listener is set only if the ad still reports loaded after show. Its
            // onAdClosed requests new ads and then opens MainFragment.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadAds();
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    }
                });
            }
        } else if (pendingActionId == R.id.textView_last_reading) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }

            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadAds();
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state bundle to StartApp so it can keep its own ad state across recreation.
        if (startAppAd != null) startAppAd.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageFileNames = new ArrayList<String>();
        pageTitles = new ArrayList<String>();
        Log.e(logTag, "onViewCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_pages, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        ratingButton = (ImageView) view.findViewById(R.id.imageViewRating);
        shareButton = (ImageView) view.findViewById(R.id.imageViewShare);
        lastReadingView = (TextView) view.findViewById(R.id.textView_last_reading);
        soundButton = (ImageView) view.findViewById(R.id.imageView_sound);
        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        adMobBannerView = (AdView) view.findViewById(R.id.adView);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewRating:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the store page of this app, built from the runtime package name, so the
                // link follows the installed app id.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MainScreen.instance.getPackageName()));
                startActivity(i);
                break;

            case R.id.imageViewShare:
                String shareBody = getString(R.string.sharing_text);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // With this flag, the target app's activity is dropped if the task is later reset
                // from the launcher.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The share text is the sharing_text resource, a blank line, then the store link
                // for this package.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n Using: https://play.google.com/store/apps/details?id=" + MainScreen.instance.getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                break;

            case R.id.imageView_sound:
                // Flips the stored flag and swaps the icon in the same step, so the icon always
                // shows the state just written.
                if (AppPreferences.isSoundEnabled(MainScreen.instance)) {
                    soundButton.setImageResource(R.drawable.soundoff);
                    AppPreferences.setSoundEnabled(MainScreen.instance, false);
                } else {
                    soundButton.setImageResource(R.drawable.soundon);
                    AppPreferences.setSoundEnabled(MainScreen.instance, true);
                }
                break;

            case R.id.textView_last_reading:
                HomeScreen.clickCount++;

                pendingActionId = R.id.textView_last_reading;
                // The saved reading position, or 0 if none was stored, becomes the pending
                // position that MainFragment opens after the ad.
                AppPreferences.currentPositionPreferences = MainScreen.instance.getSharedPreferences("currentPosition", Context.MODE_PRIVATE);
                MainScreen.pendingPosition = AppPreferences.currentPositionPreferences.getInt("currentPosition", 0);
                showAdByCounter();
                break;
        }
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // Load errors are ignored; with no Facebook ad loaded, showAdByCounter falls back to the
        // other networks.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {

            }
        }
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // New ads are requested before navigating so the next tap has an ad ready. Both pending
        // actions lead to the same MainFragment.
        loadAds();
        if (pendingActionId == R.id.gridView) {
            MainScreen.instance.showFragmentWithBackStack(new MainFragment());
        } else if (pendingActionId == R.id.textView_last_reading) {
            MainScreen.instance.showFragmentWithBackStack(new MainFragment());
        }
    }

    public void showStartAppAd() {
        // StartApp is shown only with a network and a ready ad; otherwise the else branch
        // navigates straight away, so the user is not blocked.
        if (startAppAd != null && startAppAd.isNetworkAvailable() && startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    if (pendingActionId == R.id.gridView) {
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    } else if (pendingActionId == R.id.textView_last_reading) {
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    }
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    if (pendingActionId == R.id.gridView) {
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    } else if (pendingActionId == R.id.textView_last_reading) {
                        MainScreen.instance.showFragmentWithBackStack(new MainFragment());
                    }
                }
            });
            // This runs right after showAd returns, while the ad may still be on screen, and does
            // not wait for it to close.
            loadAds();
        } else {
            loadAds();
            if (pendingActionId == R.id.gridView) {
                MainScreen.instance.showFragmentWithBackStack(new MainFragment());
            } else if (pendingActionId == R.id.textView_last_reading) {
                MainScreen.instance.showFragmentWithBackStack(new MainFragment());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(logTag, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the fragment's child fragment manager field through reflection.
        try {
            // The private field is looked up by name on the support Fragment class. If a library
            // version lacks it, or access is refused, the RuntimeException makes the detach itself
            // fail.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
