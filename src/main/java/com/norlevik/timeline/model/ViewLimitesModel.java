/*
 * Builds the card-limit panel for the timeline and, in the background, checks for purchases
 * awaiting confirmation. getLimitesView inflates the layout and fills the used, available and
 * total limit, the best purchase day and the due day from a LimitesModel, then drives the circular
 * ring through calculateColorByLimitAndProgress and configCircularProgress. It then reads the
 * task-center menu entry into idRL and opRL and, unless a brand flag on ApplicationGeral is set,
 * starts ConfirmacaoCompra, which posts those values and parses the XML reply. A positive
 * occurrence count reveals the hidden banner, whose click opens ConfirmacaoCompraActivity. The
 * banner listener and the task read fields that getLimitesView sets, so that method must run
 * first.
 */
package com.norlevik.timeline.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.security.Utilities;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LimitesModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.CircularProgressBar;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ErrorLogger;
import unnamed.ReflectionHelper;
import unnamed.R;

public class ViewLimitesModel extends TimeLineActivity {
	/**
	 * Activity that launches the confirmation screen from the banner listener; reassigned on every
	 * getLimitesView call.
	 */
	private TimeLineActivity timeLineActivity;

	/**
	 * Kept as a field so calculateColorByLimitAndProgress can recolor the used amount when usage
	 * exceeds the limit.
	 */
	private TextView txtUtilizado;

	private Context contexto;
	private CircularProgressBar mCircularProgressBar;
	/**
	 * Limits above this value shrink the three amount texts from 15.5 to 14.0.
	 */
	private final double VALOR_LIMITE = 99999.99;
	private LinearLayout avisoConfirmacaoReferidas;
	private SingletonLogin sLogin;
	/**
	 * ID and OP of the last menu entry whose mod is "CENTRALTAREFAS"; both are sent in pStr. If no
	 * entry matches, they stay null and the string concatenation inserts "null".
	 */
	private String idRL;
	private String opRL;
	private static final String TAG = ViewLimitesModel.class.getSimpleName();
	private static final String FLEXIVEL = "flexivel";

	/*
	 * Monta a view de limites do cartão
	 */
	public View getLimitesView(LimitesModel limitesModel, Context context,
			int position, TimeLineActivity timeLineActivity) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller must attach the returned view.
		View view = inflater.inflate(R.layout.inflate_timeline_limites, null);
		
		this.timeLineActivity = timeLineActivity;
		this.contexto = context;
		txtUtilizado = (TextView) view
				.findViewById(R.id.txtUtilizado);
		TextView txtDisponivel = (TextView) view
				.findViewById(R.id.txtDisponivel);
		TextView txtLimite = (TextView) view
				.findViewById(R.id.txtLimite);
		TextView txtMelhorDataCompra = (TextView) view
				.findViewById(R.id.txtMelhorDataCompra);
		TextView txtVencimentoTodoDia = (TextView) view
				.findViewById(R.id.txtVencimentoTodoDia);
		mCircularProgressBar = (CircularProgressBar) view
				.findViewById(R.id.circularProgressBar);
		
		String strUtilizado = "";
		String strDisponivel = "";
		String strLimite = "";
		// These defaults feed the ring when the limit is flexible. If MoneyUtils.getDouble yields
		// 0 for both, 100*0/0 is NaN, the int cast gives 0 and the ring stays empty.
		String strlimiteTemp = "0";
		String strCreditoUsadoTemp = "0";
		
		strUtilizado = MoneyUtils.formatReais(limitesModel.getLimite_credito_utilizado_valor().toString(), 2, true);
		
		// A flexible limit shows a word and a placeholder instead of amounts; a null limit type
		// takes the numeric branch.
		if (limitesModel.getTipo_limite() != null && limitesModel.getTipo_limite().equalsIgnoreCase(FLEXIVEL)) {
			strLimite = "flexível";
			strDisponivel = "•••";
		} else {
			strDisponivel = MoneyUtils.formatReais(limitesModel.getLimite_credito_disponivel_valor().toString(), 2, true);
			strLimite = MoneyUtils.formatReais(limitesModel.getLimite_credito_valor().toString(), 2, true);
			strlimiteTemp= limitesModel.getLimite_credito_valor().toString();
			strCreditoUsadoTemp = limitesModel.getLimite_credito_utilizado_valor().toString();
		}
		
		// Must run after txtUtilizado and mCircularProgressBar are assigned, because it writes to
		// both.
		calculateColorByLimitAndProgress(strlimiteTemp,strCreditoUsadoTemp);

        // A negative available sign replaces the text with "0", even the flexible placeholder,
        // since this check runs after that branch.
        if (limitesModel.getLimite_credito_disponivel_sinal().trim().equalsIgnoreCase("-") ){
        	strDisponivel = "0" ;
        }

		// An empty day gets the error text from setTextErro; otherwise a grey label is followed by
		// the bold day through setTextFormatHTML.
		if (StringUtils.isEmpty(limitesModel.getMelhor_dia())) {
			StringUtils.setTextErro(txtMelhorDataCompra);
		} else {
			String textMelhorData = context.getString(R.string.melhor_data_de_compra_html);
			setTextFormatHTML(txtMelhorDataCompra,textMelhorData,limitesModel.getMelhor_dia());
		}
		if (StringUtils.isEmpty(limitesModel.getDia_vencimento())) {
			StringUtils.setTextErro(txtVencimentoTodoDia);			
		} else {
			String textVencimento = context.getString(R.string.vencimento_todo_dia_html);
			setTextFormatHTML(txtVencimentoTodoDia,textVencimento,limitesModel.getDia_vencimento());
		}
		
		txtLimite.setText(strLimite);
		txtUtilizado.setText(strUtilizado);
		txtDisponivel.setText(strDisponivel);
		
		float textSize = 15.5f;
		// Example: a limit of 120000.00 is above 99999.99 and not flexible, so the size is 14.0. A
		// flexible limit keeps 15.5 whatever its value.
		if (limitesModel.getLimite_credito_valor().doubleValue() > VALOR_LIMITE && !strLimite.equals("flexível")) { //valor alto reduzir a fonte
			textSize = 14.0f;
		}
		
		txtLimite.setTextSize(textSize);
		txtUtilizado.setTextSize(textSize);
		txtDisponivel.setTextSize(textSize);
		
		// Banner de confirmação de compras referidas
		try{
			// A failure here is only logged; the menu read below still uses sLogin.
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e){
			Log.e("TIMELINE", "ViewLimitesModel.java - onCreate EXCEPTION: "+e.getMessage(), e);
		}
		avisoConfirmacaoReferidas = (LinearLayout) view.findViewById(R.id.avisoConfirmacaoReferidas);
		// The banner starts hidden; only ConfirmacaoCompra.onPostExecute makes it visible.
		avisoConfirmacaoReferidas.setVisibility(LinearLayout.GONE);
		avisoConfirmacaoReferidas.setOnClickListener(onClickAvisoConfirmacaoReferidas());

		ArrayList<ItemLinkHelper> menus = sLogin.getMenu().getMenus();
		// Scanned only when logged in or the session has not expired on the first logged screen. A
		// later match overwrites an earlier one.
		if( Utils.isLogado(sLogin) || !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada() ) {
			for (int i = 0; i < menus.size(); i++) {
				if (menus.get(i).getMod().equals("CENTRALTAREFAS")) {
					idRL = menus.get(i).getIds();
					opRL = menus.get(i).getOp();
				}
			}
    	}
		
		// The lookup runs asynchronously; its string argument is ignored by doInBackground.
		if(!ApplicationGeral.getInstance().isCredicard()){
			new ConfirmacaoCompra().execute("");
		}
				
		return view;
	}
		
	/**
	 * Listener do link de confirmação de compras referidas
	 * Realiza o encaminhamento para uma Activity que mostra as compras ainda pendentes de confirmação
	 */
	private View.OnClickListener onClickAvisoConfirmacaoReferidas(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getInstance(contexto).send(
						MapBuilder.createEvent("ui_action", "button_press",
								"Cartões_EntrarConfirmaçãoDeCompra", null)
								.build());
				Intent it;
				// ConfirmacaoCompra fills referida_id from ID_TARE and clears it at each lookup. A
				// non-empty value tags the launch as push origin, otherwise as SMS.
				String referidaId = PrefUtils.getString(contexto, "referida_id");
				
				it = new Intent(timeLineActivity,
						ConfirmacaoCompraActivity.class);
                // Enviar informacao de origem (sms ou push)
				if(referidaId != null && !referidaId.equals("")) {
					it.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH");
				} else {
					it.putExtra("tagConfirmacao", "CONFIRMACAO_SMS");
				}
                timeLineActivity.startActivity(it);
                finish();
			}
		};
	}
	
	/**
	 * Retorna o banner de aviso de confirmação de compras referidas
	 */
	public LinearLayout getReferidas(){
		return avisoConfirmacaoReferidas;
	}
	
	private void setTextFormatHTML(TextView tView, String textPortugues,String data){
		// Renders the label in grey #969696 and the value in bold #464646.
		tView.setText(Html.fromHtml("<font size=15 color="+"#969696"+">"+ textPortugues+" </font>"
				+ "<font size =25 color="+"#464646"+"><B>"+ data +"</B></font>"));
	}
	
	private void calculateColorByLimitAndProgress(String valorLimite, String valorUtilizado){
		double limiteTemp = MoneyUtils.getDouble(valorLimite);
		double limiteUsadoTemp = MoneyUtils.getDouble(valorUtilizado);
		
		int porcentagem;
		// Example: limit 1000, used 250 gives 25. Used 3 gives (int)0.3 = 0, which the next check
		// raises to 1 so any usage shows. Used 1500 gives 110, the over-limit marker.
		if (limiteUsadoTemp > limiteTemp) {
			porcentagem = 110;
		} else {
			porcentagem = (int) (100 * limiteUsadoTemp / limiteTemp);
		}

        if(limiteUsadoTemp != 0 && porcentagem < 1) {
            porcentagem = 1;
        }

		String hex_color = "#e6e6e6";
		String corProgressBar="";

		// The base ring color depends on the brand flag.
		if(ApplicationGeral.getInstance().isCredicard()){
			corProgressBar = "#044B73";
		}else{
			corProgressBar = "#2782c5";
		}

		// Over the limit, the ring is capped at 100 and turns purple, or red under the other brand
		// flag, and the used amount takes the same color.
		if (porcentagem > 100) {
			porcentagem = 100;
			corProgressBar = "#5f1678";

			if(ApplicationGeral.getInstance().isHipercard()){
				corProgressBar="#b40f0b";
			}
			txtUtilizado.setTextColor(Color.parseColor(corProgressBar));
		}
		// Colors are set through a static call before the animation starts.
		CircularProgressBar.setColorsBacks(corProgressBar, hex_color);
		configCircularProgress(porcentagem,mCircularProgressBar);			
	}
		
	private void configCircularProgress(int progresso, CircularProgressBar mCircularProgressBar){

		mCircularProgressBar.reset();
		int PROGRESS = 1000;

		int MAX_PROGRESS = PROGRESS / 100;

		// Animates from 0 to the percentage over 2000; the listener callbacks do nothing.
		mCircularProgressBar.animateTo(0,progresso,2000,new CircularProgressBar.AnimationListener() {

					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationProgress(int progress) {
					}

					@Override
					public void onAnimationFinish() {
					}
				});
	}

    /**
     * Inner non-static task, so it reads contexto, idRL, opRL and the banner of the enclosing
     * instance.
     */
    class ConfirmacaoCompra extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String result = null;
                XmlPullParserFactory factory;
                XmlPullParser xmlParser;

                String cpf = LoginActivity.getDefaultUserId();
                String deviceID = Utilities.getDeviceID(contexto);

                String pStringEsv = "ID=" + idRL + "&OP=" + opRL;
                Object esv;

                try {
                    // Loads a class through ReflectionHelper and invokes a static no-argument
                    // method on it; the result becomes pSv. On failure, the cause is rethrown and
                    // the outer catch turns it into a null result.
                    Class<?> securityClass = (Class<?>) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384});
                    Method securityMethod = securityClass.getMethod("\u0971");
                    esv = securityMethod.invoke(null);
                } catch (Throwable t) {
                    throw rethrow(t.getCause() != null ? t.getCause() : t);
                }

                // The JSON carries the device id, default user id, pStr, pSv and a fixed
                // infoAplicativo value.
                String jsonTxt = String.format(
                        "{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"NSAIC-02.26\" }", deviceID, cpf, pStringEsv, esv);
                result = postJSONNoCache("UniversalDirect", jsonTxt);
                Log.i("CARDAPP", "Confirmação de Compra - resposta recebida");

                String qtdOcor = "";
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xmlParser = factory.newPullParser();
                xmlParser.setInput(new StringReader(result));
                // Cleared before parsing, so a reply without ID_TARE leaves it empty and the
                // listener picks SMS origin.
                PrefUtils.setString(contexto, "referida_id", "");
                int eventType = xmlParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) { // Enquanto não for o fim do documento XML faz o parser
                    if (eventType == XmlPullParser.START_TAG) { // Verifica se é o inicio da TAG
                        // For each matched tag, next() moves to the text, getText reads it, and
                        // next() moves onto the end tag before the remaining name checks.
                        if (xmlParser.getName().equals("NUM-CPF-CNPJ-CLIE")) { // Verifica o nome da TAG
                            xmlParser.next(); // Recebe o proximo elemento
                            //cpf - inicio
                            String cpfConfirmacao = xmlParser.getText();
                            PrefUtils.setString(contexto, "cliente_id", cpfConfirmacao);
                            PrefUtils.setCpf(contexto, true);
                            //cpf - fim
                            xmlParser.next(); // Recebe o proximo elemento
                        }
                        if (xmlParser.getName().equals("QTD-OCOR")) { // Verifica o nome da TAG
                            xmlParser.next(); // Recebe o proximo elemento
                            qtdOcor = xmlParser.getText();
                            xmlParser.next(); // Recebe o proximo elemento
                            Log.i("CARDAPP", "Confirmação de Compra - QTD-OCOR: " + qtdOcor);
                            // "000" returns at once; parseInt gives 0 in onPostExecute, so the
                            // banner stays hidden.
                            if(qtdOcor.equals("000")){
                                return qtdOcor;
                            }
                        }
                        // Finding ID_TARE stores it and returns the count read so far, e.g. "003",
                        // which shows the banner.
                        if (xmlParser.getName().equals("ID_TARE")) { // Verifica o nome da TAG
                            xmlParser.next(); // Recebe o proximo elemento
                            // id referida - inicio
                            String referidaId = xmlParser.getText();
                            xmlParser.next(); // Recebe o proximo elemento
                            PrefUtils.setString(contexto, "referida_id", referidaId);
                            Log.i("CARDAPP", "Confirmação de Compra - ID_TARE: " + referidaId);
                            // id referida - fim
                            return qtdOcor;
                        }

                    }
                    eventType = xmlParser.next(); // Pula para o proximo elemento
                }
                // Reaching the end without either return gives qtdOcor, possibly "", which
                // onPostExecute ignores.
                return qtdOcor;

            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                ErrorLogger.report("Erro ao obter confirmação de compras", e);
            }
            // Every caught failure yields null and leaves the banner hidden.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null && !result.equals("")) {
                // parseInt drops leading zeros, e.g. "012" becomes 12.
                int qtdOcorInt = Integer.parseInt(result);
                if(qtdOcorInt > 0){//Possui compras pendentes de confirmação
                    avisoConfirmacaoReferidas.setVisibility(LinearLayout.VISIBLE);
                }
            }
        }

        // Relança a causa da falha de reflexão sem precisar declará-la
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast lets a checked throwable escape undeclared. The RuntimeException
            // return type is never produced; it only lets callers write throw rethrow(...) so the
            // compiler sees the path end.
            throw (T) thrown;
        }
    }
}
