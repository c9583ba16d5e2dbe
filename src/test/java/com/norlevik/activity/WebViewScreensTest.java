/*
 * Robolectric tests that two screens load their page by POST, sending the ids and op of the
 * MENUUSABILIDADE menu item together with a service id. PostingWebView is installed through
 * @Config in place of WebView.postUrl. It stores the url and body instead of loading anything.
 * assertPosted reads them back through Shadow.extract. Each test logs in and drives the screen
 * that leads to the page. It then builds the page activity from the intent StandIn.next gives for
 * that class and runs the main looper before checking.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.norlevik.StandIn.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Screens whose content is a page of the bank's site (not had here): what each posts to that page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewScreensTest.PostingWebView.class)
public class WebViewScreensTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/** Keeps what the WebView is asked to post. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Stays null until postUrl is called. A page that never posts therefore fails on the url
		 * check.
		 */
		String url;
		String body;

		/**
		 * Robolectric calls this instead of WebView.postUrl for every WebView in these tests, so
		 * no page is requested.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			// Decodes the bytes with the platform default charset.
			body = new String(postData);
		}
	}

	@Test
	public void instalmentsFromTheServicesPostTheSessionLinkAndTheService() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		StandIn.servico(ItemService.Type.INSTALLMENT_INVOICE);
		Activity menu = Robolectric.buildActivity(MenuParcelamentoActivity.class, next(MenuParcelamentoActivity.class)).setup().get();
		((ListView) menu.findViewById(R.id.itens_parcelamento_fatura)).performItemClick(null, 0, 0);
		ParcelamentoActivity page = Robolectric.buildActivity(ParcelamentoActivity.class, next(ParcelamentoActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The instalment page posts to the online host with service NET_PARCELAR_FATURA.
		assertPosted(ParcelamentoActivity.getWebView(page), "https://online.bank.example/vsnet/wap2/mobile.asp", "NET_PARCELAR_FATURA");
		// Available: no "unavailable" panel under the page.
		assertFalse(page.findViewById(R.id.irpara_inicio).isShown());
	}

	@Test
	public void homeBannerOfAPurchaseToConfirmPostsTheSessionLinkAndTheService() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Activity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the intents the application queued while home loaded, so only what the banner
		// click starts remains.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ListView timeline = (ListView) home.findViewById(R.id.lvTimeLine);
		// getView with a null convertView builds row 0 from scratch. The cast requires that row to
		// be a TextView.
		TextView banner = (TextView) timeline.getAdapter().getView(0, null, timeline);
		assertEquals("Você tem 1 compra para confirmar. Toque para ver.", banner.getText().toString());
		banner.performClick();
		Activity page = Robolectric.buildActivity(ConfirmacaoCompraActivity.class, next(ConfirmacaoCompraActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// This page posts to a different host than the instalment page, with service
		// QF10_REFERIDAS_LISTADAS.
		assertPosted((WebView) page.findViewById(R.id.confirmacao_compra_webview), "https://portal.bank.example/vsnet/wap2/mobile.asp",
				"QF10_REFERIDAS_LISTADAS");
	}


	/**
	 * The body must match exactly: idApp, opApp, AppCartunista=1 and idServ, in that order and
	 * joined by &. For example, with service NET_PARCELAR_FATURA the body ends in
	 * "&AppCartunista=1&idServ=NET_PARCELAR_FATURA".
	 */
	private static void assertPosted(WebView webView, String url, String service) {
		// Returns the PostingWebView shadow because the class's @Config installs it for every
		// WebView.
		PostingWebView posted = Shadow.extract(webView);
		ItemLinkHelper link = StandIn.menuItem("MENUUSABILIDADE");
		assertEquals(url, posted.url);
		assertEquals("idApp=" + link.getIds() + "&opApp=" + link.getOp() + "&AppCartunista=1&idServ=" + service, posted.body);
	}
}
