/*
 * Builds the help screen inside the side-menu layout and sends taps on three containers to a
 * tutorial screen, a chat, or a rating dialog, each tap first recording a tracker action. onCreate
 * inflates the help layout into the content frame, selects tab 3, registers the page view and
 * wires the listeners. The rating container is shown only when the session reports an additional
 * card. onResume reselects the tab and hides the chat container for that same kind of session, so
 * the rating and chat containers appear in opposite cases.
 */
package com.norlevik.facelift.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.TabbarMenu;

import java.util.HashMap;
import java.util.Map;

import unnamed.RateDialog;
import unnamed.R;

public class FaceliftHelpActivityOld extends BaseMenuDrawerActivity {
	/**
	 * Handed to RateDialog as its identifying tag when the rating dialog is built.
	 */
	private static final String TAG = "FaceliftHelpActivity";
	private TabbarMenu mTabbarMenu;
	private boolean exibirDialogo;

	/**
	 * Each of these listeners records its tracker action before navigating, so the action is
	 * logged even if the next screen fails to open.
	 */
	private final View.OnClickListener mTutorialOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			trackAction("Ajuda>Tutoriais");
			startTutorialActivity();
		}
	};

	private final View.OnClickListener mChatOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			trackAction("Ajuda > Chat");
			startChatActivity();
		}
	};

	private final View.OnClickListener mStarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			trackAction("Ajuda > Feedback");
			showDialogAvaliarApp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);

		// Inflated without a parent and then added to content_frame, so the help content sits
		// inside the side-menu shell set just above.
		View view = LayoutInflater.from(this).inflate(
				R.layout.facelift_activity_help, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(view);

		mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
		// 3 is the tab index for this screen; onResume selects the same index again.
		configureMenuTabbar(3, mTabbarMenu);

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");

		View containerStarView = findViewById(R.id.containerStar);

		findViewById(R.id.containerChat).setOnClickListener(mChatOnClickListener);
		containerStarView.setOnClickListener(mStarOnClickListener);
		findViewById(R.id.containerTutorial).setOnClickListener(mTutorialOnClickListener);

		// Only sessions with an additional card see the rating option.
		if(SingletonLogin.getInstance().isCartaoAdicional()){
			containerStarView.setVisibility(View.VISIBLE);
		}else{
			containerStarView.setVisibility(View.GONE);
		}

		setMainScreen(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTabbarMenu.setItemSelected(3);
		if(SingletonLogin.getInstance() != null){
			// The check is repeated on every resume, not only at creation; additional-card
			// sessions lose chat, which is exactly when the rating container is visible.
			findViewById(R.id.containerChat).setVisibility(SingletonLogin.getInstance().isCartaoAdicional()?View.GONE : View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The home/up affordance is turned off, so the action bar shows no back arrow on this
		// screen.
		this.getSupportActionBar().setHomeButtonEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		return true;
	}

	private void startChatActivity() {
		abrirChat();
	}

	private void startTutorialActivity() {
		Intent tutorial = new Intent(FaceliftHelpActivityOld.this, FaceliftTutorialActivity.class);
		// The tutorial is opened with this flag set to false.
		tutorial.putExtra("veja_como_funciona", false);
		startActivity(tutorial);
	}

	private void showDialogAvaliarApp(){
		RateDialog rateDialog = new RateDialog(FaceliftHelpActivityOld.this, TAG, exibirDialogo);
		rateDialog.show();
	}

	/**
	 * Chama o registar Action do TrackerUtil
	 *
	 * @param section
	 * 		Nome da sessão
	 */
	private void trackAction(String section) {

		// Without a session or its menu nothing is tracked; otherwise the card value goes under
		// the key hl.cartaodn.
		if(SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {

			String cartao = SingletonLogin.getInstance().getMenu().dnCartao;

			Map<String, Object> contextMap = new HashMap<String, Object>();
			contextMap.put("hl.cartaodn", cartao);

			TrackerUtil.registerAction(this, section, contextMap);
		}
	}
}
