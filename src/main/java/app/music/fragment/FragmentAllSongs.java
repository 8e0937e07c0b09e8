/*
 * Fragment whose whole view is the all-songs title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentAllSongs extends FragmentText {

    public FragmentAllSongs() {
        super(R.string.all_songs);
    }
}
