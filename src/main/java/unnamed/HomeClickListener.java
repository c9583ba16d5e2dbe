package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.ParcelamentoActivity;
import com.norlevik.timeline.TimeLineActivity;

/**
 * "Ir para o início" of the installment screen: back to the timeline, closing this screen.
 */
public class HomeClickListener implements View.OnClickListener {

    final ParcelamentoActivity activity;

    public HomeClickListener(ParcelamentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, TimeLineActivity.class));
        activity.finish();
    }
}
