/*
 * Shows messages in a popup taken from an activity's layout, scaling it open when it appears and
 * closed when hidden or tapped. One instance is shared: the first Activity given to getInstance
 * supplies the views, and later calls return it unchanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupMessage {

	private static PopupMessage instance = null;
	
	private final Activity activity;
	private TextView messageView;
	private LinearLayout container;	
	
	public static PopupMessage getInstance( Activity activity ) {
		if( instance == null )
			instance = new PopupMessage( activity );
		return instance;
	}
	
	private PopupMessage( Activity activity ) {
		this.activity = activity;
		initViews();
	}
	
	private void initViews() {
		messageView = (TextView) activity.findViewById( R.id.tvErro );
		container = (LinearLayout) activity.findViewById( R.id.container_popup_msg_id );
		container.setVisibility( View.GONE );
		// The popup starts hidden so the first showMessage animates; a tap anywhere on it hides
		// it.
		container.setOnClickListener( new HidePopupListener() );
	}
	
	/**
	 * Shows a message, animating the popup in if it is hidden.
	 * @param msg Message to be shown
	 */
	public void showMessage( String msg ) {
		if( container.getVisibility() == View.GONE ) {
			// This must run before the visibility change, since showWithAnimation returns early
			// unless the popup is still GONE; a visible popup only gets new text.
			showWithAnimation();
			container.setVisibility( View.VISIBLE );
		}
		messageView.setText( msg );
	}
	
	/**
	 * Hide the message.
	 */
	public void hideMessage() {
		// This runs before setting GONE for the same reason, because hideWithAnimation does
		// nothing unless the popup is VISIBLE.
		hideWithAnimation();
		container.setVisibility( View.GONE );
	}
	
	private void showWithAnimation() {
		if( container.getVisibility() != View.GONE )
			return;
		
		// The Y scale goes 0 to 1 with the pivot on the top edge, so the popup grows downward over
		// 500 ms.
		Animation animation = new ScaleAnimation( 1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f );
		animation.setFillAfter( true );
		animation.setDuration( 500 );
		container.startAnimation( animation );
	}
	
	private void hideWithAnimation() {
		if( container.getVisibility() != View.VISIBLE )
			return;
		Animation animation = new ScaleAnimation( 1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f );
		animation.setFillAfter( true );
		animation.setDuration( 500 );
		container.startAnimation( animation );
	}
	
	private class HidePopupListener implements View.OnClickListener {
		@Override
		public void onClick( View v ) {
			hideMessage();
		}		
	}
	
}
