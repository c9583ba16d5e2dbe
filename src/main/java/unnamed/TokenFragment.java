/*
 * Bottom toolbar fragment that shows a generated token with a countdown bar, plus install,
 * show-token and benefits controls. onCreateView inflates the layout and wires listener classes
 * that call back into this fragment. When a seed is stored, onResume's refreshToken shows the
 * serial suffix and builds a TokenCode through Helper. It then starts a shrinking bar and a timer
 * for the token's remaining seconds and displays the value; onPause removes that timer. Several
 * views are static, so every instance shares them, and TokenTouchListener reads one of them.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.TokenCode;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;

public class TokenFragment extends Fragment {

	private Activity activity;
	private Button installButton;
	/**
	 * Static views outlive any single fragment instance; onDestroyView clears them only when the
	 * stored root view belongs to this instance.
	 */
	private static LinearLayout itokenContainer;
	private static LinearLayout benefitsHiperContainer;
	private Button benefitsButton;
	static RelativeLayout showTokenButton;
	private static RelativeLayout itokenSerieContainer; 
	private static View rootView;
	private TextView itokenNumText;
	private TextView serieText;
	private static boolean initialized = false;
	private static boolean hasSeries = false;
	private ScaleAnimation proportionAnim;
	Handler timerHandler;
	private Runnable timerRunnable;	

	TokenHostListener callback;
	
	public interface TokenHostListener {
		public void selectTab( int p_tab_index );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.fragment_bottom_tool_bar, container, false);
				
			installButton = (Button) rootView.findViewById(R.id.btn_install_itoken);
			itokenContainer = (LinearLayout) rootView.findViewById(R.id.lrl_itoken_container);
			showTokenButton = (RelativeLayout) rootView.findViewById(R.id.btn_show_itoken);
			itokenNumText = (TextView) rootView.findViewById(R.id.txv_itoken_num);
	
			// Only one of the two benefits views is wired, chosen by brand; for any other brand,
			// neither view gets a listener.
			if(ApplicationGeral.getInstance().isHipercard())
	        {
				benefitsHiperContainer = (LinearLayout) rootView.findViewById(R.id.btn_beneficios_hiper);
				benefitsHiperContainer.setOnClickListener(createBenefitsListener());
	        }
			else if(ApplicationGeral.getInstance().isNorlevik())
	        {
				benefitsButton = (Button) rootView.findViewById(R.id.btn_beneficios);
				benefitsButton.setOnClickListener(createBenefitsListener());
	        }
	
			showTokenButton.setOnClickListener(createShowTokenListener());
			installButton.setOnClickListener(createInstallListener());
			itokenSerieContainer = (RelativeLayout) rootView.findViewById(R.id.lrl_itoken_serie_container);
			itokenSerieContainer.setOnTouchListener(new TokenTouchListener(this));
		
		return rootView;
	}

	private View.OnClickListener createBenefitsListener() {
		return new BenefitsClickListener(this);
	}	

	private View.OnClickListener createExtraListener() {
		return new SoliciteCartaoClickListener(this);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		refreshToken();
	}
	
	@Override
	public void onPause() {
		super.onPause();
    	try {
    		// timerHandler stays null until startTokenTimer has run, as when no seed is stored,
    		// and the empty catch absorbs the resulting exception.
    		timerHandler.removeCallbacks(timerRunnable);
    		
    	}
		catch(Exception e){			
		}	
	}	
	
	@Override
	public void onAttach(Activity p_activity) {
		super.onAttach(p_activity);

		activity = p_activity;

		// The host activity must implement TokenHostListener; otherwise this cast throws
		// ClassCastException during attach.
		callback = (TokenHostListener) p_activity;
	}

	private void refreshToken() {
		if(hasSeed() ) {
			
			AppLogger.debug("APP", "Token esta ativado");

			// An exception in any step is logged and skips the remaining steps, so the bar and
			// timer can already be running while the token value stays unshown.
			try {
				showSerialNumber();
				
				TokenCode lToken = generateTokenValue();
			
				startTokenAnimation( lToken );
				
				startTokenTimer( lToken );
				
				showTokenValue( lToken );
				
			} catch(Exception e) {
				
				AppLogger.debug("APP", "** Erro ao setar valor do token,mostrar tela de não instalado");
			}
		} else {
			AppLogger.debug("APP", "Token não esta ativado");
		}
	}
	
	final void startTokenAnimation(TokenCode token) {
		AppLogger.debug("APP", "Inicia Animação tempo token");
		
		long lDuracao = token.getTotalSeconds();
		long lValueRemainingSeconds = token.getRemainingSeconds();
		// Example: with 30 total and 12 remaining seconds, lProporcao is 40, so the bar scales on
		// X from 0.4 to 0 over 12000 ms. The division is done in float, so a zero total gives
		// infinity or NaN instead of throwing.
		float lProporcao = (100f*lValueRemainingSeconds)/lDuracao; 

		proportionAnim = new ScaleAnimation( (float) (0.01*lProporcao), 0.0f, 1.0f, 1.0f);

		proportionAnim.setDuration(lValueRemainingSeconds * 1000L);

		rootView.findViewById(R.id.boxTempoToken).startAnimation(proportionAnim);
	}
	
	private void startTokenTimer(TokenCode token) {		
		AppLogger.debug("APP", "Inicia Token Timer");

		// The Handler binds to the calling thread's Looper, which is the main thread when reached
		// from onResume. Each refresh replaces the handler and the runnable, so onPause removes
		// only the latest runnable.
		timerHandler = new Handler();
		timerRunnable = new TokenTimerTask(this);
        timerHandler.postDelayed(timerRunnable, token.getRemainingSeconds() * 1000L);		
	}
	
	private void showSerialNumber() {
		AppLogger.debug("APP", "Mostrando Layout de gerador de token");

		Helper.setContextAndInit(getActivity());
		Helper.generateRandomTokens();
		String aValue = Helper.readFirstEntry();
		
		// An empty serial leaves the serial text as it was.
		if(StringUtils.isEmpty(aValue)) {
			AppLogger.debug("APP", "** Serial Number esta vazio");
			return;
		}
				
		serieText = (TextView) rootView.findViewById(R.id.txv_itoken_serie);
		// Shows only the last three characters, for example 345 from ABC12345; a value shorter
		// than three characters throws, and refreshToken catches it.
		serieText.setText("n de série: " + aValue.substring(aValue.length() - 3, aValue.length() ));
	}
	
	final TokenCode generateTokenValue() {

		AppLogger.debug("APP", "Gerando Valor de Token");

		Helper.setContextAndInit(getActivity());

		Helper.getCoreString();
		String seed = Utils.carregaSemente(activity);
		try {
			// A failure in verifyData is ignored, and token generation continues.
			Helper.verifyData(seed, "".getBytes());
		} catch (Exception e) {
		} 

		List list = Helper.generateRandomTokens();

		// Uses the bytes of the first generated entry; an empty list throws here, and refreshToken
		// catches it.
		return Helper.getCoreResult(Helper.readFirstEntry(), ((String) list.get(0)).getBytes());
	}

	final boolean hasSeed() {
		// Relies on the activity stored in onAttach, so onAttach must have run first.
		return Utils.possuiSemente(activity);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only clear the shared views if they still belong to this instance.
		if (rootView != null && rootView == getView()) {
			rootView = null;
			itokenContainer = null;
			benefitsHiperContainer = null;
			showTokenButton = null;
			itokenSerieContainer = null;
		}
	}
	
	final void showTokenValue(TokenCode p_token) {
		// itokenNumText is assigned only in onCreateView, so this must run after the view is
		// created.
		itokenNumText.setText(p_token.getTokenValue());
	}	

	private View.OnClickListener createShowTokenListener() {
		return	new TokenButtonClickListener(this);
	}
	
	private View.OnClickListener createInstallListener() {
		return new TokenInstallClickListener(this);
	}
	
	private void requestTabSwitch() {
		callback.selectTab(2);
	}
    
	final void animateReveal( View buttomView, View topView) {

		// The bottom view is made visible before the flip_down animation starts;
		// FlipOutAnimationListener receives both the bottom and the top views.
		buttomView.setVisibility(View.VISIBLE);
		
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.flip_down);
		buttomView.startAnimation(anim);
		anim.setAnimationListener(new FlipOutAnimationListener(this, buttomView, topView));
	
	}
}
