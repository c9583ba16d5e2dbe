package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norlevik.activity.TermosDeUsoActivity;

/**
 * Declines the terms by finishing the terms activity with the result
 * RESULT_CANCELED. This will cause onActivityResult in the source activity to
 * come with a resultCode = RESULT_CANCELED.
 */
public class DeclineTermsClickListener implements View.OnClickListener {

  final Activity activity;

  public DeclineTermsClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The caller gets its own launching intent back as the result data.
    Intent data = activity.getIntent();
    activity.setResult(Activity.RESULT_CANCELED, data);
    // The result is set before finish, because a result set after finishing is ignored.
    activity.finish();
  }

}
