package unnamed;

import android.os.Bundle;

/**
 * Content of a one-page FragmentDialog: an icon, a message and a title (resource ids, 0 = none)
 * and the gravity of the message (android.view.Gravity, e.g. 3 = LEFT).
 */
public class DialogParams extends TutorialStepFactory.StepFragment {

    public static DialogParams create(int icon, int message, int title, int gravity) {
        DialogParams params = new DialogParams();
        Bundle args = new Bundle();
        args.putInt(TutorialStepFactory.ARG_IMAGE, icon);
        args.putInt(TutorialStepFactory.ARG_TITLE, title);
        args.putInt(TutorialStepFactory.ARG_DESCRIPTION, message);
        args.putInt(TutorialStepFactory.ARG_GRAVITY, gravity);
        params.setArguments(args);
        return params;
    }
}
