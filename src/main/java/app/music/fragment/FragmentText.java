/*
 * Shows one string resource as a bare TextView. Each subclass fixes the resource in a public
 * no-argument constructor, which the framework needs when it re-creates a fragment.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentText extends Fragment {

    private final int nameId;

    FragmentText(int nameId) {
        this.nameId = nameId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(nameId);
        return textView;
    }
}
