/*
 * Fragment whose whole view is the artist title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentArtist extends FragmentText {

    public FragmentArtist() {
        super(R.string.artist);
    }
}
