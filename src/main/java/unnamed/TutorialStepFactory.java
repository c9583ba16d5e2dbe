/*
 * Packs a page's image, title, description and background resource ids into a fragment's argument
 * Bundle, and StepFragment reads them back when its view is built. Arguments are kept when the
 * system recreates a fragment, so the values travel in the Bundle rather than in fields. An id of
 * 0 means the piece is absent.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds the pages of the slide dialogs (iToken incentive, virtual-card tutorial) and of the
 * tutorial screens: an image, a title and a text, given as resource ids (0 = none).
 */
public class TutorialStepFactory {

    /**
     * These Bundle keys are shared by createStep and StepFragment, so both sides must use the same
     * constant.
     */
    static final String ARG_IMAGE = "image";
    static final String ARG_TITLE = "title";
    static final String ARG_DESCRIPTION = "description";
    static final String ARG_BACKGROUND = "background";
    /**
     * createStep never writes this key. A missing key reads as 0, so the description keeps the
     * gravity its layout gives it unless a caller puts a value here.
     */
    static final String ARG_GRAVITY = "gravity";

    public static Fragment createStep(int image, int title, int description) {
        // A background of 0 leaves the inflated layout's own background in place.
        return createStep(image, title, description, 0);
    }

    static Fragment createStep(int image, int title, int description, int background) {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, image);
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_DESCRIPTION, description);
        args.putInt(ARG_BACKGROUND, background);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page itself; its arguments say what it shows.
     */
    public static class StepFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_tutorial_step, container, false);
            Bundle args = getArguments();
            ImageView image = (ImageView) view.findViewById(R.id.tutorial_step_image);
            TextView title = (TextView) view.findViewById(R.id.tutorial_step_title);
            TextView description = (TextView) view.findViewById(R.id.tutorial_step_description);

            // An image, title or description id of 0 hides that view with GONE so it takes no
            // space. A background of 0, by contrast, just skips setBackgroundResource.
            if (args.getInt(ARG_IMAGE) != 0) {
                image.setImageResource(args.getInt(ARG_IMAGE));
            } else {
                image.setVisibility(View.GONE);
            }
            if (args.getInt(ARG_TITLE) != 0) {
                title.setText(args.getInt(ARG_TITLE));
            } else {
                title.setVisibility(View.GONE);
            }
            if (args.getInt(ARG_DESCRIPTION) != 0) {
                description.setText(args.getInt(ARG_DESCRIPTION));
            } else {
                description.setVisibility(View.GONE);
            }
            if (args.getInt(ARG_GRAVITY) != 0) {
                description.setGravity(args.getInt(ARG_GRAVITY));
            }
            if (args.getInt(ARG_BACKGROUND) != 0) {
                view.setBackgroundResource(args.getInt(ARG_BACKGROUND));
            }
            return view;
        }
    }
}
