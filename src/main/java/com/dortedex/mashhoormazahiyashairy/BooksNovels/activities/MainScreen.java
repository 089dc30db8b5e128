/*
 * Hosts the book screens. On creation it loads the night-mode flag, fills the static books array
 * with page entries, and then adds the first fragment into R.id.frame. The page entries are either
 * parsed from an embedded JSON list or generated from string resources. Other code reaches the
 * activity through the static instance and fragmentManager fields, which onCreate sets, so
 * showFragment and showFragmentWithBackStack work only after onCreate has run. Back presses are
 * first offered to the fragment currently in the frame.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.core.common.base.util.AppSettings;
import app.core.common.base.util.BackPressHandler;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.GridPagesFragment;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.MainFragment;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.models.BookModel;
import com.dortedex.mashhoormazahiyashairy.R;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

public class MainScreen extends AppCompatActivity {


    /**
     * Page list shared statically with other screens; it is rebuilt and replaced on every
     * onCreate.
     */
    public static BookModel[] books;

    public static boolean isNightMode = false;
    public boolean isHomePage;
    public static MainScreen instance;


    @Override
    public void onBackPressed(){
        // The fragment in the frame decides first. Default handling (popping the back stack or
        // finishing) runs only when that fragment is not a BackPressHandler or reports the press
        // as unhandled.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (f instanceof BackPressHandler) {
            boolean handled =
                    ((BackPressHandler) f).onBackPressed();
            if(!handled) {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;


        AppSettings.nightModePrefs = getSharedPreferences("isNightMode", Context.MODE_PRIVATE);
        // Read from the same preference file and key that SettingsScreen writes, so a theme change
        // made there is picked up the next time this activity is created.
        isNightMode = AppSettings.nightModePrefs.getBoolean("isNightMode", false);

        // Any casing of "yes" selects the embedded list. Any other value builds generic page names
        // from pages_counter and pages_extension instead.
        if(getString(R.string.pages_algo).toLowerCase().equals("yes")) {
            // Sixteen entries with ids 1 to 16, each giving an image file name and its size.
            String json = "[{\"id\":1,\"fileName\":\"pppa.jpg\",\"fileSize\":50726},{\"id\":2,\"fileName\":\"pppb.jpg\",\"fileSize\":121205},{\"id\":3,\"fileName\":\"pppc.jpg\",\"fileSize\":130404},{\"id\":4,\"fileName\":\"pppx.jpg\",\"fileSize\":157174},{\"id\":5,\"fileName\":\"pppy.jpg\",\"fileSize\":159447},{\"id\":6,\"fileName\":\"pppz.jpg\",\"fileSize\":150673},{\"id\":7,\"fileName\":\"pppm.jpg\",\"fileSize\":159813},{\"id\":8,\"fileName\":\"pppn.jpg\",\"fileSize\":136791},{\"id\":9,\"fileName\":\"pppo.jpg\",\"fileSize\":146713},{\"id\":10,\"fileName\":\"ppap.jpg\",\"fileSize\":140708},{\"id\":11,\"fileName\":\"ppaa.jpg\",\"fileSize\":124974},{\"id\":12,\"fileName\":\"ppab.jpg\",\"fileSize\":140502},{\"id\":13,\"fileName\":\"ppac.jpg\",\"fileSize\":156613},{\"id\":14,\"fileName\":\"ppax.jpg\",\"fileSize\":145430},{\"id\":15,\"fileName\":\"ppay.jpg\",\"fileSize\":161651},{\"id\":16,\"fileName\":\"ppaz.jpg\",\"fileSize\":143304}]";
            Gson gson = new Gson();
            JsonReader reader = gson.newJsonReader(new StringReader(json));
            // parse leniently, restoring the Gson setting afterwards
            boolean lenient = reader.isLenient();
            reader.setLenient(true);
            Object object = null;
            boolean isEmpty = true;
            try {
                // peek runs before isEmpty is cleared. An EOFException from it means there was no
                // content at all, which leaves object null instead of failing. An EOF after this
                // point means truncated JSON and becomes a JsonSyntaxException.
                reader.peek();
                isEmpty = false;
                object = gson.getAdapter(TypeToken.get(BookModel[].class)).read(reader);
            } catch (EOFException e) {
                // an empty document yields null
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                AssertionError error = new AssertionError("AssertionError (GSON " + "2.8.5" + "): " + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                // Runs on every exit path, so the reader's lenient flag is restored whether
                // parsing succeeded or threw.
                reader.setLenient(lenient);
            }
            // After a value has been read, anything other than the end of the document is
            // rejected, for example a second top-level value that lenient mode would otherwise
            // accept.
            if (object != null) {
                try {
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
            // object is null here only when the document was empty.
            books = (BookModel[]) object;
        }
        else {
            // Example: pages_counter "3" and pages_extension "jpg" give image1.jpg, image2.jpg and
            // image3.jpg with ids 0, 1 and 2. These ids start at 0, while the embedded list starts
            // at 1.
            books = new BookModel[Integer.parseInt(getString(R.string.pages_counter))];
            for (int i = 0; i < Integer.parseInt(getString(R.string.pages_counter)); i++) {
                BookModel bookModel = new BookModel();
                bookModel.fileName = "image" + (i + 1) + "." + getString(R.string.pages_extension);
                bookModel.fileSize = 222;
                bookModel.id = i;
                books[i] = bookModel;
            }
        }
        // Stored statically so that showFragment and showFragmentWithBackStack can use it after
        // this point.
        fragmentManager = getSupportFragmentManager();
        isHomePage = getIntent().getBooleanExtra("isHomePage", false);
        // On recreation the FragmentManager restores the previous fragments itself, so adding one
        // here would stack a duplicate. The books array above is still rebuilt before returning.
        if(savedInstanceState != null) {
            return;
        }
        // The isHomePage intent extra, false when absent, picks the start screen.
        if(!isHomePage) {
            showFragment(new GridPagesFragment());
        }
        else {
            showFragment(new MainFragment());
        }
    }



    public static FragmentManager fragmentManager;
    public static int pendingPosition;
    public FragmentTransaction fragmentTransaction;

    /**
     * Adds the fragment without a back stack entry, tagged with its class's simple name.
     * commitAllowingStateLoss lets this run even after state is saved, but the change is then lost
     * if the activity is recreated.
     */
    public void showFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }



    public void showFragmentWithBackStack(Fragment fragment) {

        String className = fragment.getClass().getName();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Only the class of the passed fragment is used. A fresh instance with null arguments is
        // added, so arguments or fields set on the passed object are not carried over.
        Fragment newFragment = Fragment.instantiate(this, className, null);
        fragmentTransaction.add(R.id.frame, newFragment, null);

        // add the transaction to the back stack under the fragment's simple name
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());

        // commit throws IllegalStateException once state is saved, so the lossy commit is used
        // only in that case.
        if (fragmentManager.isStateSaved()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
    }
}
