package com.norlevik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.comunicacaodigital.ComunicacaoDigitalActivity;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.timeline.TimeLineActivity;

import unnamed.MenuManager;
import unnamed.R;

/**
 * Maps a deep-link host to a screen intent, falling back to the timeline.
 */
public class DeepLinkLoginIntentBuilder {

	private static final String TAG = DeepLinkLoginIntentBuilder.class.getSimpleName();

	private final Context context;
	private final Intent intent;

	private final ItemServiceUtils itemServiceUtils;
	private final MenuManager menuBuild;

	public DeepLinkLoginIntentBuilder(Context context, Intent intent) {
		this.context = context;
		itemServiceUtils = new ItemServiceUtils();
		menuBuild = new MenuManager(context);
		this.intent = intent;
	}

	/**
	 * Verifica se o intent possui a URI de um deep link
	 *
	 * @param intent Intent
	 * @return true caso o intent possua a URI de um deep link
	 */
	public static boolean isDeepLink(Intent intent) {
		// Any data URI counts, whatever its scheme or host.
		return intent.getData() != null;
	}

	/**
	 * @param deepLinkHost Host the DeepLink provided
	 * @return ItemService Type
	 */
	private ItemService.Type getItemServiceType(String deepLinkHost) {

		if (context.getString(R.string.deep_link_app_host_cartao_virtual).equals(deepLinkHost)) {
			return ItemService.Type.VIRTUAL_CARD;
		}
		if (context.getString(R.string.deep_link_app_host_fatura_digital).equals(deepLinkHost)) {
			return ItemService.Type.DIGITAL_BILL;
		}
		if (context.getString(R.string.deep_link_app_host_comunicacao_digital).equals(deepLinkHost)) {
			return ItemService.Type.NOTICE_SMS;
		}
		if (context.getString(R.string.deep_link_app_host_desbloqueio_cartao).equals(deepLinkHost)) {
			return ItemService.Type.UNLOCK_CARD;
		}

		return null;
	}

	/**
	 * @param deepLinkHost Host the DeepLink provided
	 * @return menu action id, or null
	 */
	private String getMenuBuildActionId(String deepLinkHost) {

		if (context.getString(R.string.deep_link_app_host_cartao_virtual).equals(deepLinkHost)) {
			return "cartaoVirtual";
		}
		if (context.getString(R.string.deep_link_app_host_fatura_digital).equals(deepLinkHost)) {
			return "faturaDigital";
		}
		if (context.getString(R.string.deep_link_app_host_comunicacao_digital).equals(deepLinkHost)) {
			return "avisoSMS";
		}
		if (context.getString(R.string.deep_link_app_host_desbloqueio_cartao).equals(deepLinkHost)) {
			return "desbloqueioCartao";
		}

		return null;
	}

	/**
	 * @param type Type of the item service
	 * @return Intent, or null
	 */
	private Intent getIntentByItemServiceType(ItemService.Type type) {

		// type must be non-null; switching on null throws NullPointerException.
		switch (type) {

			case VIRTUAL_CARD:
				return new Intent(context, CartaoVirtualActivity.class);
			case DIGITAL_BILL:
				return new Intent(context, FaturaDigitalActivity.class);
			case NOTICE_SMS:
				return new Intent(context, ComunicacaoDigitalActivity.class);
			case UNLOCK_CARD:
				return new Intent(context, DesbloqueioDeCartaoActivity.class);
		}

		return null;
	}

	/**
	 * Builds the intent for the deep link target, or for the timeline when it can't be opened.
	 *
	 * @return Intent to start
	 */
	public Intent build() {

		boolean additionalDeeplinkAccess = false;

		if (isDeepLink(intent)) {

			// First, we extract all needed information from the DeepLink *URI*.
			Uri deepLinkUri = intent.getData();
			Log.i(TAG, "Receive deep-link: " + deepLinkUri.toString());

			// With the host of the URI we try to find the ItemService type and the menu action id.
			String deepLinkHost = deepLinkUri.getHost();
			ItemService.Type itemServiceType = getItemServiceType(deepLinkHost);
			String menuBuildActionId = getMenuBuildActionId(deepLinkHost);

			// So we verify if:
			// (1) * The item is enabled by role (isEnabledByRole)
			// (2) * The item is enabled by the application (isEnabledByApp)
			// (3) * The action is available in the menu (isActionAvailable)

			boolean userHasRole = itemServiceUtils.isEnabledByRole(itemServiceType);
			boolean applicationIsUpdated = itemServiceUtils.isEnabledByApp(itemServiceType);
			boolean userComeFromLogin = menuBuild.isActionAvailable(menuBuildActionId);

			// If everything is *ok* go to this page (intent).

			if (userHasRole && applicationIsUpdated && userComeFromLogin) {
				Intent result = getIntentByItemServiceType(itemServiceType);
				if (result != null) {
					return result;
				}
			}

			// Set only when the role check is the single failing check; the timeline receives this
			// flag.
			if (!userHasRole && applicationIsUpdated && userComeFromLogin) {
				additionalDeeplinkAccess = true;
			}
		}

		// Otherwise, return to main page!
		Intent result = new Intent(context, TimeLineActivity.class);
		// Always set, so the timeline gets false for non-deep-link starts and for every other
		// failure.
		result.putExtra("additionalDeeplinkAccess", additionalDeeplinkAccess);
		return result;
	}
}
