/*
 * When run, stores the given ViewGroup in field ι of the activity's ˊ member and then calls ˊ.ᐝ(),
 * so that call sees the new group.
 */
package unnamed;

import android.view.ViewGroup;

import com.adobe.mobile.MessageFullScreenActivity;

public class SetFullScreenContentRunnable implements Runnable {

  final MessageFullScreenActivity activity;
  final ViewGroup group;

  public SetFullScreenContentRunnable(MessageFullScreenActivity activity,
      ViewGroup group) {
    this.activity = activity;
    this.group = group;
  }

  @Override
  public void run() {
    this.activity.ˊ.ι = group;
    this.activity.ˊ.ᐝ();
  }

}
