/*
 * Click listener that opens the timeline screen from the generated-card fragment and finishes the
 * host activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.timeline.TimeLineActivity;

class NavigateToTimelineListener implements View.OnClickListener {

  final GeneratedCardFragment fragment;

  NavigateToTimelineListener(GeneratedCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    final Intent timelineIntent = new Intent(fragment.getActivity(), TimeLineActivity.class);
    fragment.startActivity(timelineIntent);
    // Finishing after starting means Back from the timeline does not return to the card screen.
    fragment.getActivity().finish();
  }

}
