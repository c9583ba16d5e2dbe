/*
 * Inflates the fifth tutorial screen and wires its back and continue buttons to
 * Screen5BackListener and Screen5ContinueListener, which step the TutorialActivity pager.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TutorialScreen5Fragment extends Fragment {

    ViewGroup rootView;
    LinearLayout voltarButton, continuarButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela5, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Needs rootView inflated first; if fragment_tutorial_tela5 lacks voltartela5 or continuar5,
     * findViewById returns null and setOnClickListener throws.
     */
    public void bindViews() {
        voltarButton = (LinearLayout) rootView.findViewById(R.id.voltartela5);
        continuarButton = (LinearLayout) rootView.findViewById(R.id.continuar5);
        voltarButton.setOnClickListener(voltarListener());
        continuarButton.setOnClickListener(continuarListener());
    }

    private View.OnClickListener continuarListener() {
        return new Screen5ContinueListener(this);
    }

    private View.OnClickListener voltarListener() {
        return new Screen5BackListener(this);
    }

}
