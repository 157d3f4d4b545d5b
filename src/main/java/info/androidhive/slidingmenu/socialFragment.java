/*
 * Fragment that inflates fragment_social against the container without attaching it, which leaves
 * adding the view to the fragment manager; it holds no state or logic.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Social screen; shows its title.
 */
public class socialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

}
