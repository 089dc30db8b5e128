/*
 * Falls back from a Facebook banner to the AdMob banner of the hosting GridPagesFragment: on error
 * it reveals adMobBannerView and loads it with the fragment's adRequest, and the other callbacks
 * do nothing.
 */
package reader.books.core.common.listeners;

import android.view.View;

import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.GridPagesFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class BannerAdListener implements AdListener {

    public GridPagesFragment fragment;

    public BannerAdListener(GridPagesFragment fragment) {
        this.fragment = fragment;
    }

    // the Facebook banner failed: show the AdMob banner instead
    @Override
    public void onError(Ad ad, AdError adError) {
        // Both fields are read only when the error arrives, so the fragment must have set them by
        // then.
        fragment.adMobBannerView.setVisibility(View.VISIBLE);
        fragment.adMobBannerView.loadAd(fragment.adRequest);
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
