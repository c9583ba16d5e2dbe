/*
 * Animator listener that makes the given view visible as soon as the animation starts, so the view
 * is on screen for the whole animation. It also holds the EditTextPassword it was created with.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.norlevik.component.EditTextPassword;

public class ShowViewOnAnimationStart extends AnimatorListenerAdapter {

  final EditTextPassword password;
  final View view;

  public ShowViewOnAnimationStart(EditTextPassword password, View view) {
    this.password = password;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);
    this.view.setVisibility(View.VISIBLE);
  }

}
