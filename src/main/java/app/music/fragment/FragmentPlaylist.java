/*
 * Fragment whose whole view is the playlist title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentPlaylist extends FragmentText {

    public FragmentPlaylist() {
        super(R.string.playlist);
    }
}
