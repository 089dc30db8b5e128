/*
 * Fills a list or grid with one cell per title. Each cell shows the title and a thumbnail that
 * Universal Image Loader fetches from the assest_url string resource followed by the file name at
 * the same position, so titles and fileNames must line up. The loader is a process-wide singleton
 * set up in the constructor; once a configuration is set, its init does nothing.
 */
package reader.books.core.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortedex.mashhoormazahiyashairy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PagesGridAdapter extends ArrayAdapter<String> {

    public int layoutRes;
    public ArrayList<String> fileNames;

    public PagesGridAdapter(Context context, int layoutRes, ArrayList<String> titles, ArrayList<String> fileNames) {
        super(context, layoutRes, titles);
        this.layoutRes = layoutRes;
        this.fileNames = fileNames;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is only refilled; a new one is inflated without attaching, since the
        // list attaches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView_title)).setText(getItem(position));
        // the thumbnail comes from where the reader loads the page
        ImageLoader.getInstance().displayImage(getContext().getString(R.string.assest_url) + fileNames.get(position),
                (ImageView) convertView.findViewById(R.id.imageView_thumbnail));
        return convertView;
    }
}
