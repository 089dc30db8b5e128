/*
 * Shows one page image of a book inside a paging screen, taking the page file name from the
 * fragment arguments. onCreateView inflates the page layout and onViewCreated binds the zoomable
 * page view and the loading indicator, which onActivityCreated then uses. onActivityCreated may
 * show a shared rate dialog, plays a page-flip sound, and loads the image through the Universal
 * Image Loader singleton, whose callbacks swap animated GIF indicators via Glide and invert or
 * tint the finished bitmap. State is shared through static AppUtils fields and MainScreen.instance
 * rather than through this fragment's own context.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortedex.mashhoormazahiyashairy.R;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.TouchImageView;

import app.common.core.shared.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;

public class BookPageFragment extends Fragment
{
    /**
     * File name of the page, appended to mUrl to form the full image address; restored from
     * arguments in onCreate.
     */
    public String pageImage;
    public View v;
    /**
     * Base location chosen in onActivityCreated: a fixed remote path when online mode is on,
     * otherwise the bundled asset location string.
     */
    public String mUrl;
    public ImageView loadingImage;
    public TouchImageView mImage;
    public ImageLoader mImageLoader;
    /**
     * Page-flip sound player; released and nulled in onDestroyView so a stopped player is never
     * reused.
     */
    public MediaPlayer player;

    /**
     * Empty constructor kept so the framework can recreate the fragment, which then relies on the
     * arguments Bundle for pageImage.
     */
    public BookPageFragment()
    {
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the page name back from arguments, so it survives recreation even when only the
        // no-argument constructor ran; getArguments() must be non-null here.
        pageImage = getArguments().getString("pageImage");

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null check covers pages where sound was off or MediaPlayer.create failed.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("onDetach", "onDetach");
        // Reset the fragment's child fragment manager field through reflection
        try {
            // Clears the private child fragment manager field of the base Fragment class; if that
            // field is absent the reflective lookup fails and detach throws.
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (NoSuchFieldException e) {
            // Both reflection failures are rethrown unchecked, so detach crashes instead of
            // continuing with a half-reset fragment.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public BookPageFragment(String pageImage)
    {
        // Stores the name both in the field and in arguments, so onCreate overwrites pageImage
        // with the same value.
        this.pageImage = pageImage;
        Bundle arguments = new Bundle();
        arguments.putString("pageImage", pageImage);
        setArguments(arguments);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.book_page_fragment, container, false);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound here, before onActivityCreated, because the loading callbacks there use
        // mImage and loadingImage.
        mImage = (TouchImageView) getView().findViewById(R.id.imageView_page);
        loadingImage = (ImageView) getView().findViewById(R.id.image_loading);
    }

    /**
     * Nothing is written to outState; the page name is recovered from the arguments Bundle
     * instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*********************** For Rate Us**********************/
        if(AppUtils.pageViewCount % 15 ==0){
            // Rated flag lives in its own preferences file; once true, the dialog is never offered
            // again.
            AppUtils.preferences = MainScreen.instance.getSharedPreferences("isRated", 0);
            boolean rated = AppUtils.preferences.getBoolean("isRated", false);

            if (!rated) {
                // The dialog reference is static, so a dialog opened by another page blocks a
                // second one from stacking.
                if (AppUtils.rateDialog != null &&  AppUtils.rateDialog.isShowing()) {
                    /** Dialog is already showing **/
                } else {

                    AppUtils.rateDialog = new Dialog(MainScreen.instance);
                    // The no-title feature must be requested before setContentView, otherwise the
                    // window rejects it.
                    AppUtils.rateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    AppUtils.rateDialog.setContentView(R.layout.rate_dialog);

                    AppUtils.rateDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    Button rate_button = (Button) AppUtils.rateDialog.findViewById(R.id.rate_button);
                    Button exit_button = (Button) AppUtils.rateDialog.findViewById(R.id.exit_button);

                    // Cancelable lets back or outside taps close it without marking the app as
                    // rated.
                    AppUtils.rateDialog.setCancelable(true);

                    rate_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss only while the host activity is alive, to avoid dismissing a
                            // dialog whose window is gone.
                            if (AppUtils.rateDialog != null &&  getActivity() != null && !getActivity().isFinishing()) {
                                AppUtils.rateDialog.dismiss();
                            }
                            //Save state that user has rated app
                            AppUtils.preferences = MainScreen.instance.getSharedPreferences("isRated", 0);
                            // Rated flag is saved before opening the store, so even a failed
                            // launch stops future prompts; commit writes synchronously.
                            SharedPreferences.Editor editor_rate_chk = AppUtils.preferences.edit();
                            editor_rate_chk.putBoolean("isRated", true);
                            editor_rate_chk.commit();

                            // Tries the store app's market URI first, then falls back to the web
                            // page, then to a toast when neither can be opened.
                            String url = "market://details?id=" + MainScreen.instance.getPackageName();

                            if (isAdded()) {
                                try {
                                    MainScreen.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException anfe) {
                                    try {
                                        url = "https://play.google.com/store/apps/details?id=" + MainScreen.instance.getPackageName();
                                        MainScreen.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } catch (ActivityNotFoundException anfe2) {
                                        Toast.makeText(MainScreen.instance, " You don't have any browser to open web page",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    });

                    exit_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtils.rateDialog != null &&  getActivity() != null && !getActivity().isFinishing()) {
                                AppUtils.rateDialog.dismiss();
                            }
                        }
                    });

                    // Showing against a finishing activity would fail, so the same liveness check
                    // guards show().
                    if (AppUtils.rateDialog != null && getActivity() != null && !getActivity().isFinishing()) {
                        AppUtils.rateDialog.show();
                    }
                }
            }
        }
        // End For Rate Us

        if(AppUtils.isSoundOn(MainScreen.instance))
        {
            // Releases any earlier player before creating another, so a repeated onActivityCreated
            // does not keep two native players alive.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the check
            // before start().
            player = MediaPlayer.create(MainScreen.instance, R.raw.page_flip);
            if (player != null) {
                player.start();
            }
        }

        // The singleton is configured from the MainScreen context before its instance is taken and
        // used for display.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainScreen.instance).build();
        ImageLoader.getInstance().init(config);
        mImageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // A page-background colour fills the view while loading and on failure; a separate icon is
        // used only for an empty URI.
        optionsBuilder.showImageOnLoading(R.color.color_page_bg);
        optionsBuilder.showImageOnFail(R.color.color_page_bg);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);

        optionsBuilder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1500 page takes about 3 MB rather
        // than 6 MB.
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = optionsBuilder.build();
        // Online mode is chosen by a string resource compared case-insensitively, so "Yes" and
        // "YES" both select the remote path.
        if (getString(R.string.online_code).toLowerCase().equals("yes")) {
            mUrl = "https://www.content-server.example/apps/Books/data/IslamicWazaifKaEncyclopedia-483/";
        } else {
            mUrl = getString(R.string.assest_url);
        }
        // Image address is base plus page name, e.g. base ending in "/" plus "12.jpg"; the
        // listener below drives the loading indicator.
        mImageLoader.displayImage(mUrl + pageImage, mImage, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view,Bitmap bitmap) {
                // Indicator is hidden before any recolouring, so it disappears even while the
                // night-mode copy is built.
                loadingImage.setVisibility(View.GONE);
                if(MainScreen.isNightMode) //If night enable
                {
                    // Each colour channel becomes 255 minus itself and alpha is kept, so a white
                    // pixel turns black and a red value of 200 becomes 55.
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                            -1.0F, 0.0F, 0.0F, 0.0F, 255.0F,
                            0.0F, -1.0F, 0.0F, 0.0F, 255.0F,
                            0.0F, 0.0F, -1.0F, 0.0F, 255.0F,
                            0.0F, 0.0F, 0.0F, 1.0F, 0.0F}));
                    // Inversion draws into a new ARGB_8888 bitmap, leaving the cached bitmap
                    // untouched for other uses.
                    Bitmap invertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(invertedBitmap);
                    Paint paint = new Paint();
                    paint.setColorFilter(filter);
                    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                    mImage.setImageBitmap(invertedBitmap);

                }
                else {
                    // A stored page colour of 0 means no tint; otherwise LIGHTEN keeps, per
                    // channel, the lighter of the tint and the page pixel.
                    if (AppUtils.getPageColor(MainScreen.instance)!=0) {
                        mImage.setColorFilter(AppUtils.getPageColor(MainScreen.instance), PorterDuff.Mode.LIGHTEN);
                    }
                }

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                String message = null;
                // Each failure type is turned into a text message, which then selects the
                // indicator image.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Network connection failed";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                loadingImage.setVisibility(View.VISIBLE);
                // Denied downloads show the internet-failed GIF; every other mapped reason shows
                // the general loading-failed GIF.
                if(message.equals("Downloads are denied")) {
                    RequestBuilder<GifDrawable> requestBuilder = Glide.with(MainScreen.instance.getApplicationContext()).asGif();
                    requestBuilder.load(R.drawable.internet_failed);
                    requestBuilder.into(loadingImage);
                }else{
                    RequestBuilder<GifDrawable> requestBuilder = Glide.with(MainScreen.instance.getApplicationContext()).asGif();
                    requestBuilder.load(R.drawable.loading_failed);
                    requestBuilder.into(loadingImage);
                }
            }
            @Override
            public void onLoadingStarted(String s, View view) {
                // The loading GIF is loaded with the application context so it does not hold onto
                // this fragment's view.
                loadingImage.setVisibility(View.VISIBLE);
                RequestBuilder<GifDrawable> requestBuilder = Glide.with(MainScreen.instance.getApplicationContext()).asGif();
                requestBuilder.load(R.drawable.image_loading);
                requestBuilder.into(loadingImage);

            }
            // Cancelled loads leave the indicator as it was.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
