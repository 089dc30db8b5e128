/*
 * Feeds a ViewPager one new BookPageFragment for each entry of fileNames, with tab titles taken
 * from titles at the same position, and bumps AppUtils.pageViewCount for every fragment it builds.
 */
package app.shared.books.common.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.common.core.shared.utils.AppUtils;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fragments.BookPageFragment;

import java.util.ArrayList;

public class PagesAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> fileNames;
    public ArrayList<String> titles;

    public PagesAdapter(MainScreen screen, FragmentManager fragmentManager, ArrayList<String> fileNames, ArrayList<String> titles) {
        super(fragmentManager);
        this.fileNames = fileNames;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // each page made is a page view, counted for the rate prompt
        AppUtils.pageViewCount++;
        // FragmentStatePagerAdapter calls getItem again for a page whose fragment it destroyed, so
        // going back to a page far away counts it again.
        return new BookPageFragment(fileNames.get(position));
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
