/*
 * Inflates the tutorial's final screen and binds its two buttons. The back button steps back
 * through LastScreenBackListener. The start button reuses the click listener that TutorialActivity
 * hands out, so its behaviour lives in the activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.activity.TutorialActivity;

public class LastTutorialScreenFragment extends Fragment {

    ViewGroup rootView;
    LinearLayout voltarButton, comecarButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_ultima_tela, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        voltarButton = (LinearLayout) rootView.findViewById(R.id.voltarUltimaTela);
        comecarButton = (LinearLayout) rootView.findViewById(R.id.comecarUsar);
        voltarButton.setOnClickListener(voltarListener());
        // bindViews runs from onCreateView, when getActivity() is already set; a host that isn't a
        // TutorialActivity fails this cast.
        TutorialActivity tutorialActivity = (TutorialActivity) getActivity();
        comecarButton.setOnClickListener(tutorialActivity.getPageClickListener());
    }

    private View.OnClickListener voltarListener() {
        return new LastScreenBackListener(this);
    }

}
