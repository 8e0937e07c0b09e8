/*
 * Fragment whose whole view is the my-playlist title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentMyPlaylist extends FragmentText {

    public FragmentMyPlaylist() {
        super(R.string.myplaylist);
    }
}
