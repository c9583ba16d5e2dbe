/*
 * Chooses and opens the next token setup screen for the current activity from a MenuLinkHelper's
 * fields. start first handles habilitaToken for the Norlevik brand by opening the timeline.
 * Otherwise parseDeviceStatus turns statusDispositivo into a TokenStatus code, and a switch opens
 * the matching screen, each with the loginToToken flag under one shared key. Some branches also
 * store the seed or record an analytics action. An unknown or unparsable status goes to the
 * Hipercard callback or to a generic error alert.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.norlevik.activity.token.CadastroPFActivity;
import com.norlevik.activity.token.CancelarEmTodosOsAplicativosActivity;
import com.norlevik.activity.token.CancelariToken;
import com.norlevik.activity.token.HabilitadoActivity;
import com.norlevik.activity.token.HabilitarNoCEI;
import com.norlevik.activity.token.IrNoEmpresasECancelarActivity;
import com.norlevik.activity.token.IrNoPFECancelarActivity;
import com.norlevik.activity.token.IrNoTokpagECancelarActivity;
import com.norlevik.activity.token.MensagemUtilizadoOutroClienteActivity;
import com.norlevik.activity.token.OptarPorDescadastramentoActivity;
import com.norlevik.activity.token.SolicitaTelefoneActivity;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TokenFlowCallBack;
import com.norlevik.utils.Utils;

/**
 * Token de fluxo router
 * 
 *
 */
public class TokenFlowRouter {

	/**
	 * Logged together with the current card id when statusDispositivo is not a number.
	 */
	private final String errorMessage = "Erro ao obter status do token do dispositivo";
	/**
	 * Extra key under which every screen opened from the switch receives loginToToken.
	 */
	private final String loginKey = "isLoginToToken";

	private Activity activity;
	/**
	 * As a Boolean, this matches putExtra's Serializable overload, so a null value is sent as null
	 * rather than unboxed.
	 */
	private Boolean loginToToken;
	private MenuLinkHelper helper;
	private TokenFlowCallBack callBack;

	public TokenFlowRouter(Activity activity, MenuLinkHelper helper,
			Boolean loginToToken) {
		this.activity = activity;
		this.helper = helper;
		this.loginToToken = loginToToken;

		// The callback is set only for Hipercard with a BaseMenuDrawerActivity, which must then
		// implement TokenFlowCallBack or this cast throws ClassCastException; otherwise it stays
		// null.
		if (ApplicationGeral.getInstance().isHipercard()
				&& activity instanceof BaseMenuDrawerActivity) {
			callBack = (TokenFlowCallBack) activity;
		}
	}

	/**
	 * Start
	 */
	public void start() {

		AppLogger.debug("ITAU", "Token: Status do Dispositivo:"
				+ helper.statusDispositivo);

		// This check applies only when isNorlevik() holds and takes priority over the device
		// status. contains() also matches any longer value that includes an N.
		if (helper.habilitaToken != null && helper.habilitaToken.contains("N")
				&& ApplicationGeral.getInstance().isNorlevik()) {

			AppLogger.debug("ITAU", "habilitaToken = N");

			// This path sends the flag "N" and the server's message to the timeline, without the
			// loginToToken extra.
			Intent successTokenIntent = new Intent(activity,
					TimeLineActivity.class);
			successTokenIntent.putExtra("habilitaToken", "N");
			successTokenIntent.putExtra("mensagemToken", helper.mensagemToken);
			activity.startActivity(successTokenIntent);

		} else {

			// Example: "7" opens the Tokpag cancel screen, while an empty or non-numeric value
			// gives -1, which no case matches, so it reaches default.
			switch (parseDeviceStatus(helper)) {

			case TokenStatus.INSTALLED:

				AdobeMobileUtils.trackActionAdobe("iToken > Instalado", null);

				AppLogger.debug("ITAU", "Token: token já habilitado neste celular");

				// With a seed already on the device, the user goes to cancel it; otherwise the
				// seed from helper is stored first and the enabled screen opens.
				if (Utils.possuiSemente(activity)) {

					AppLogger.debug("ITAU", "Token: semente já instalada");

					Intent cancelar = new Intent(activity, CancelariToken.class);
					cancelar.putExtra(loginKey, loginToToken);
					activity.startActivity(cancelar);

				} else {

					AppLogger.debug("ITAU", "Token: semente ainda não instalada");

					Utils.gravaSemente(activity, helper);
					openHabilitado();
				}

				break;

			case TokenStatus.ASSOCIATED:

				AppLogger.debug("ITAU", "Token: token já associado neste celular");

				// Only a good security basket lets the seed be stored here; otherwise the user is
				// sent to enable the token in CEI.
				if (helper.isCestaBoaDeSeguranca()) {

					AppLogger.debug("ITAU",
							"Token: cesta de segurança é boa para compra");

					Utils.gravaSemente(activity, helper);
					openHabilitado();

				} else {

					AppLogger.debug("ITAU",
							"Token: cesta de segurança não é boa para compra");
					openHabilitarNoCEI();
				}

				break;

			// Cases 3 to 8 each record an analytics action and open a single screen for where the
			// token is already active.
			case TokenStatus.OTHER_CLIENT:

				AdobeMobileUtils.trackActionAdobe(
						"iToken > Instalado Outro Cliente", null);

				AppLogger.debug("ITAU",
						"Token: outro cliente já tem token app neste celular");

				Intent otherClientIntent = new Intent(activity,
						MensagemUtilizadoOutroClienteActivity.class);

				otherClientIntent.putExtra(loginKey, loginToToken);

				activity.startActivity(otherClientIntent);
				break;

			case TokenStatus.OWN_OTHER_DEVICE:

				AppLogger.debug("ITAU",
						"Token: proprio cliente tem token app norlevik em outro aparelho");

				AdobeMobileUtils.trackActionAdobe(
						"iToken > 1 Aparelho por Cliente", null);

				Intent associateIntent = new Intent(activity,
						OptarPorDescadastramentoActivity.class);
				associateIntent.putExtra(loginKey, loginToToken);
				activity.startActivity(associateIntent);

				break;

			case TokenStatus.PF_ONLY:

				AdobeMobileUtils.trackActionAdobe(
						"iToken > Apenas um aparelho PF", null);

				AppLogger.debug("ITAU",
						"Token: cliente tem app pf habilitado em outro celular");

				Intent enablePFIntent = new Intent(activity,
						IrNoPFECancelarActivity.class);

				enablePFIntent.putExtra(loginKey, loginToToken);

				activity.startActivity(enablePFIntent);
				break;

			case TokenStatus.EMPRESAS_ONLY:

				AdobeMobileUtils.trackActionAdobe(
						"iToken > Apenas um aparelho Empresas", null);

				AppLogger.debug(
						"ITAU",
						"Token: cliente tem app empresas habilitado em outro celular");

				Intent enableEmpresasIntent = new Intent(activity,
						IrNoEmpresasECancelarActivity.class);

				enableEmpresasIntent.putExtra(loginKey, loginToToken);

				activity.startActivity(enableEmpresasIntent);

				break;

			case TokenStatus.TOKPAG_ONLY:

				AdobeMobileUtils.trackActionAdobe(
						"iToken > Apenas um aparelho Tokpag", null);

				AppLogger.debug("ITAU",
						"Token: cliente tem app tokpag habilitado em outro celular");
				Intent enableTokpag = new Intent(activity,
						IrNoTokpagECancelarActivity.class);

				enableTokpag.putExtra(loginKey, loginToToken);

				activity.startActivity(enableTokpag);
				break;

			case TokenStatus.ALL_APPS:

				AdobeMobileUtils.trackActionAdobe(
						"iToken > Apenas um aparelho PF Tok Empresas", null);

				AppLogger.debug("ITAU",
						"Token: cliente tem todos os app em outro celular");

				Intent enableAllIntent = new Intent(activity,
						CancelarEmTodosOsAplicativosActivity.class);

				enableAllIntent.putExtra(loginKey, loginToToken);
				activity.startActivity(enableAllIntent);
				break;

			case TokenStatus.FIRST_INSTALL:

				AppLogger.debug("ITAU", "Token: primeira instalacao");

				// Account holders go to PF registration; anyone else goes to the phone request
				// screen.
				if (helper.isCorrentista()) {

					AdobeMobileUtils.trackActionAdobe(
							"iToken > Primeira Instalação CC", null);

					AppLogger.debug("ITAU",
							"Token: usuário correntista, vai para cadastro PF");

					Intent installPF = new Intent(activity, CadastroPFActivity.class);
					installPF.putExtra(loginKey, loginToToken);
					activity.startActivity(installPF);

				} else {

					AdobeMobileUtils.trackActionAdobe(
							"iToken > Primeira Instalação NCC", null);

					AppLogger.debug("ITAU",
							"Token: usuário não correntista, vai para Solicita Telefone");

					Intent solicitaTelefone = new Intent(activity,
							SolicitaTelefoneActivity.class);

					solicitaTelefone.putExtra(loginKey, loginToToken);
					activity.startActivity(solicitaTelefone);
				}

				break;

			default:

				AppLogger.debug("ITAU",
						"Token: Status do Dispositivo não cadastrado, ignorando!");

				// With a Hipercard callback present, the activity handles the error and the return
				// skips the alert; Hipercard without that callback still gets the alert.
				if (ApplicationGeral.getInstance().isHipercard()
						&& callBack != null) {
					callBack.erroConfigurarToken();
					return;
				}
				Utils.showAlertaGenericoComFinish(activity,
						"Erro ao configurar o Token. Por favor tente novamente mais tarde");
				break;
			}
		}
	}

	/**
	 * Converts statusDispositivo to an int or returns -1: "9" gives FIRST_INSTALL, an empty value
	 * gives -1 silently, and " 9" or "9a" give -1 and log the error.
	 */
	private int parseDeviceStatus(MenuLinkHelper helper) {

		int status = -1;

		String value = helper.statusDispositivo;

		if (Utils.isNotEmpty(value)) {
			try {
				status = Integer.parseInt(value);
			} catch (NumberFormatException e) {

				// The error log gets the current card id when a login with a current card exists,
				// and an empty id otherwise.
				String id = "";

				if (SingletonLogin.getInstance() != null
						&& SingletonLogin.getInstance().getCartaoAtual() != null) {
					id = SingletonLogin.getInstance().getCartaoAtual()
							.getIdCartao();
				}

				ErrorLogger.logError(id, errorMessage, e);
			}
		}

		return status;
	}

	/**
	 * Reached from both INSTALLED and ASSOCIATED after the seed is stored, and records the
	 * Instalado action on each call.
	 */
	private void openHabilitado() {

		AppLogger.debug("ITAU", "Abrindo HabilitadoActivity");

		AdobeMobileUtils.trackActionAdobe("iToken > Instalado", null);

		Intent habilitado = new Intent(activity, HabilitadoActivity.class);

		habilitado.putExtra(loginKey, loginToToken);

		activity.startActivity(habilitado);
	}

	private void openHabilitarNoCEI(){

		AppLogger.debug("ITAU", "Token: habilitar Token No CEI");

		Intent habilitarNoCEI = new Intent(activity, HabilitarNoCEI.class);

		habilitarNoCEI.putExtra(loginKey, loginToToken);

		activity.startActivity(habilitarNoCEI);
	}
}
