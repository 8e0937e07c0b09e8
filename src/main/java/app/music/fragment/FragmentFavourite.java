/*
 * Fragment whose whole view is the favourite title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentFavourite extends FragmentText {

    public FragmentFavourite() {
        super(R.string.favourite);
    }
}
