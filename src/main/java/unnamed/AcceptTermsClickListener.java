package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norlevik.activity.TermosDeUsoActivity;

/**
 * Accepts the terms by finishing the terms activity setting the result
 * to RESULT_OK. This will cause onActivityResult in the source activity to come
 * with a resultCode = RESULT_OK.
 */
public class AcceptTermsClickListener implements View.OnClickListener {

  final Activity activity;

  public AcceptTermsClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The caller gets its own launching intent back as the result data.
    Intent data = activity.getIntent();
    activity.setResult(Activity.RESULT_OK, data);
    // Finishing after setResult is what delivers RESULT_OK, because a result set after finishing
    // is ignored.
    activity.finish();
  }

}
