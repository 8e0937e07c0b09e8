/*
 * Fragment whose whole view is the dashboard title string.
 */
package app.music.fragment;

import com.elrevio.melodina.R;

public class FragmentDashboard extends FragmentText {

    public FragmentDashboard() {
        super(R.string.dashboard);
    }
}
