/*
 * Click handler for the error banner's container. It plays the hide animation on that container
 * with an ErrorHideAnimationListener attached. Before that, it reports a fixed analytics event
 * when a non-empty message was given. It reads the banner's package-private activity and container
 * fields.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.utils.StringUtils;

class ErrorActionListener implements View.OnClickListener {
    final ErrorBanner holder;
    final String message;

    ErrorActionListener(ErrorBanner errorBanner, String message) {
        holder = errorBanner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(holder.activity, R.anim.hide_error_message);
        // Attached before startAnimation so the listener receives the callbacks of this run.
        animation.setAnimationListener(new ErrorHideAnimationListener(this));
        if(!StringUtils.isEmpty(message))
        	EasyTracker.getInstance(holder.activity).send(MapBuilder.createEvent("ui_action",	
	                "button_press",
	                "Não" + "Logado" + "_ERRO", null).build());
        holder.container.startAnimation(animation);
    }
}
