/*
 * Animator listener that makes the given view invisible once the animation it watches ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.norlevik.component.EditTextPassword;

public class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    final EditTextPassword password;
    final View view;

    public HideOnAnimationEndListener(EditTextPassword password, View showButton) {
        this.password = password;
        view = showButton;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE rather than GONE, so neighbouring views keep their positions when this one
        // hides.
        view.setVisibility(View.INVISIBLE);
    }

}
