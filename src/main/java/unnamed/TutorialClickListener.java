/*
 * Click listener that forwards every tap to the adapter's activity by calling
 * openTutorialVejaComoFunciona.
 */
package unnamed;

import android.view.View;

class TutorialClickListener implements View.OnClickListener
{
  final TimelineAdapter adapter;

  TutorialClickListener(final TimelineAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View view)
  {
    this.adapter.activity.openTutorialVejaComoFunciona();
  }
}
