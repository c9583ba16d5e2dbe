/*
 * Opens the SMS token step by passing the current link's STATUSDS and INDICE values, in that
 * order, to showSmsToken.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ValidaTokenActivity;

public class ValidaTokenClickListener implements View.OnClickListener {

  final ValidaTokenActivity activity;

  public ValidaTokenClickListener(ValidaTokenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ValidaTokenActivity.showSmsToken(activity, new String[] {
        ValidaTokenActivity.getCurrentLink(activity).get("STATUSDS"),
        ValidaTokenActivity.getCurrentLink(activity).get("INDICE") });
  }

}
