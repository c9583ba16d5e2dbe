/*
 * Inflates tutorial screen 3 and wires its back and continue buttons to listeners that hold this
 * fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tutorial screen 3. Its back and continue buttons hand paging to the host activity, which must be
 * a TutorialActivity.
 */
public class Screen3Fragment extends Fragment {

    ViewGroup rootView;
    LinearLayout voltarButton, continuarButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela3, container, false);
        // The layout must give both ids to LinearLayout views, or these casts fail.
        voltarButton = (LinearLayout) rootView.findViewById(R.id.voltartela3);
        continuarButton = (LinearLayout) rootView.findViewById(R.id.continuar3);
        // The listeners get the fragment itself, so they look up the host activity at click time.
        voltarButton.setOnClickListener(new Screen3BackListener(this));
        continuarButton.setOnClickListener(new Screen3ContinueListener(this));
        return rootView;
    }
}
