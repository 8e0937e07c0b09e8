/*
 * Fragment whose whole view is the albums title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentAlbums extends FragmentText {

    public FragmentAlbums() {
        super(R.string.albums);
    }
}
