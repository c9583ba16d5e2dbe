/*
 * Shows an additional card's header and its limit widgets. onCreate inflates the layout into the
 * drawer's content frame and takes the login singleton. initWidgets then binds the widgets and
 * header fragment, starts SpendingLimitTask with a LimitCallback, and registers this activity as
 * the entries item's click listener. Next, loadCardData fills the header from stored preferences
 * and starts ImageLoadTask for the card picture.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.widgets.limite.WidgetLimite;
import com.norlevik.views.widgets.limite.WidgetLimiteItem;
import com.norlevik.views.widgets.limite.WidgetLimiteRetiradaRecurso;

import java.io.IOException;

import unnamed.R;
import unnamed.CardHeaderFragment;
import unnamed.DialogClickListener;
import unnamed.LimitCallback;
import unnamed.ReflectionHelper;
import unnamed.SpendingLimitTask;
import unnamed.WidgetClickListener;

/**
 * The card-header listener method is left empty, while widget clicks open another menu screen.
 */
public class ConsultaLimiteAdicionalActivity extends BaseMenuDrawerActivity
        implements  CardHeaderFragment.CardHeaderListener,
                    WidgetClickListener {

    private final String TAG = ConsultaLimiteAdicionalActivity.class.getSimpleName();

    private SingletonLogin login;

    private CardHeaderFragment headerFragment;
    private WidgetLimite limitWidget;
    private WidgetLimiteItem itemWidget;
    private WidgetLimiteRetiradaRecurso withdrawalWidget;
    private SingletonMenu menu;

    /**
     * Static accessors give code that holds only an instance reference access to the tag and two
     * widgets.
     */
    public static String getTag(ConsultaLimiteAdicionalActivity instance) {
        return instance.TAG;
    }

    public static WidgetLimiteRetiradaRecurso getWithdrawalWidget(ConsultaLimiteAdicionalActivity instance) {
        return instance.withdrawalWidget;
    }

    public static WidgetLimite getLimitWidget(ConsultaLimiteAdicionalActivity instance) {
        return instance.limitWidget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.activity_consulta_limite_adicional, null, false);
        ViewGroup contentViewContainer = (ViewGroup) findViewById(R.id.content_frame);

        contentViewContainer.addView(contentView);

        getSupportActionBar().setTitle(getString(R.string.titulo_consulta_limite_adicional));

        // An exception here is only logged, and login stays null.
        try {
            login = SingletonLogin.getInstance();
        } catch (Exception e) {
            Log.e("MeuCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
        }

        // The order matters: headerFragment is assigned in initWidgets, and loadCardData
        // dereferences it.
        initWidgets();
        loadCardData();
    }

    /**
     * The limit request starts before the click listener is set; it runs asynchronously and
     * reports through its callback.
     */
    public void initWidgets() {
        limitWidget = (WidgetLimite) findViewById(R.id.wdg_limite);
        withdrawalWidget = (WidgetLimiteRetiradaRecurso) findViewById(R.id.wdg_limite_retirada_recurso);
        itemWidget = (WidgetLimiteItem) findViewById(R.id.wdg_limite_item_consulta_lancamento);
        
        headerFragment = (CardHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_header_cartao_adicional_limite);
        
        requestLimits();
        setItemClickListener();

    }

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
    private void setItemClickListener() {
        itemWidget.setOnClickListener(this);
    }

    /**
     * Fills the header with fixed sample values and the bundled cartao_fake image instead of
     * stored data.
     */
    public void showSampleCard() {
        Bitmap cardImage = BitmapFactory.decodeResource(getResources(), R.drawable.cartao_fake);

        headerFragment.setCardImage(cardImage, true);
        headerFragment.setFinalCardNumber("final 1234");
        headerFragment.setDueDate("vencimento todo dia 23", true);
        headerFragment.setCardName("Examplecard Visa Gold");
        headerFragment.resizeCardImage();
    }

    /**
     * The header is made visible first. If any call in the try throws, the whole header is hidden
     * again instead of being left partly filled.
     */
    public void loadCardData(){
        headerFragment.getView().setVisibility(View.VISIBLE);
        try {
            // The image URL comes from the CHAVE_IMAGEM preference, and the download runs in the
            // background, so only that task's own failures stay outside this try.
            new ImageLoadTask().execute(UrlImageUtils.getUrl(PrefUtils.getString(this, "CHAVE_IMAGEM")));
            headerFragment.setFinalCardNumber("final " + AjustaNome.setAjustarNome(PrefUtils.getString(this, "CHAVE_CARTAO")));
            headerFragment.setDueDate("vencimento todo dia " + PrefUtils.getString(this, "CHAVE_DATA"), true);
            headerFragment.setCardName(PrefUtils.getString(this, "CHAVE_NOME"));
            headerFragment.resizeCardImage();
        } catch (Exception e){
            headerFragment.getView().setVisibility(View.GONE);
        }
    }

    public void requestLimits() {
        // Results come back through a LimitCallback bound to this activity.
        new SpendingLimitTask(this).executeTask(true, new LimitCallback(this));
    }

    @Override
    public void onRefreshChanged(Boolean isRefreshing) {
    }

    @Override
    public void onClickWidgetLimite(View v) {
        EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
        easyTracker.send(MapBuilder.createEvent("ui_action", "select_row", "ConsultaDeLimites_ConsultaLan\u00e7amentos", null).build());

        //Abre a tela de lancamentos
        this.actionClickMenuItem(2);
        this.finish();
    }

    /**
     * Exibe um dialogo de erro com a mensagem informada
     * @param message mensagem exibida no dialogo
     */
    public void showErrorDialog(String message){

        // The dialog cannot be cancelled and is closed only through its positive button, handled
        // by a DialogClickListener. Its title is a resource id returned by a reflective call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // titulo obtido por reflexao na classe resolvida pelo ReflectionHelper
        int title;
        try {
            title = (Integer) ((Class<?>) ReflectionHelper.lookup(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02ce").invoke(null);
        } catch (Throwable e) {
            // Failures inside invoke arrive wrapped, so the cause is rethrown, or the error itself
            // when it has no cause.
            throw rethrow(e.getCause() != null ? e.getCause() : e);
        }
        builder.setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.ico_norlevik)
                .setTitle(title)
                .setPositiveButton(R.string.ok_entendi, new DialogClickListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    // relanca a excecao sem exigir declaracao
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any Throwable pass through unchanged with no throws clause, and the
        // return type allows throw rethrow(...) at call sites.
        throw (T) thrown;
    }

    /**
     * Downloads the card image and sets it on the header. bitmap starts null and stays null if the
     * download throws IOException.
     */
    class ImageLoadTask extends AsyncTask<String,Integer,Bitmap> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute (){
            super.onPreExecute();

            // bitmap is still null here, so the header gets a null image with the flag false
            // before the download starts.
            headerFragment.setCardImage(bitmap, false);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                bitmap = Utils.getImageFromWebConsultaLancamentos(params[0], getApplicationContext());
            } catch (IOException e) {
                Log.v("TAG", "Erro downlaod image");
            }

            // Returns null when the download failed with IOException.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showImage(result);
        }

        protected void showImage(Bitmap result) {
            // Called even when result is null, always with the flag true.
            headerFragment.setCardImage(result, true);
        }
    }
}
