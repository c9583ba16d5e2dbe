/*
 * Shows an error message in a banner already present in the activity's layout, and dismisses it
 * through its own click handler. The constructor finds the text and container inside the first
 * child of the content view, so the activity's content view must be set before a banner is built.
 * showError fills the banner and animates it in. setClickMessage installs an ErrorActionListener,
 * and dismissError reuses that listener by simulating a click.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.Utils;

public class ErrorBanner {

    RelativeLayout container;
    private TextView messageText;
    Activity activity;

    public ErrorBanner(Activity activity)
    {		
    	ViewGroup _root_   =(ViewGroup) activity.findViewById(android.R.id.content);
    	ViewGroup root  = (ViewGroup) _root_.getChildAt(0);
        messageText = (TextView) root.findViewById(R.id.txv_account_access_error);
        container = (RelativeLayout) root.findViewById(R.id.lrl_error_container_no_data_account);
        this.activity = activity;
    }

    public void showError(String message)
    {
    	container.setVisibility(View.VISIBLE);
        messageText.setText(message);  
		// Text flagged by Utils.strContainsXmlorHtml is not shown. It is replaced by a string
		// chosen by checking isCredicard(), then isHipercard(), with apenas_para_norlevik as the
		// fallback.
		if(Utils.strContainsXmlorHtml(messageText.getText().toString()))
		{    
			if(ApplicationGeral.getInstance().isCredicard()) {
	        	messageText.setText(R.string.apenas_para_credicard);
	        } else if(ApplicationGeral.getInstance().isHipercard()) {
	        	messageText.setText(R.string.apenas_para_hipercard);
	        } else {
	        	messageText.setText(R.string.apenas_para_norlevik);
	        }        
		}        
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.show_error_message_animation);
        container.startAnimation(animation);
    }

    public void setClickMessage(String message)
    {
    	ErrorActionListener clickListener = new ErrorActionListener(this, message);
        container.setOnClickListener(clickListener);
    }

    public void dismissError()
    {
        // A click is simulated only while the banner is visible, and it hides the banner only if
        // setClickMessage has already installed a listener.
        if (container.getVisibility() == View.VISIBLE)
        {
            container.performClick();
        }
    }
}
