/*
 * Fragment whose whole view is the downloads title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentDownloads extends FragmentText {

    public FragmentDownloads() {
        super(R.string.downloads);
    }
}
