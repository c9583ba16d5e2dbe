/*
 * Collects an email address and a short message for sending a payment code. It also shows the card
 * name, amounts, due label and value, and the code itself, all taken from string extras of the
 * launching intent. onCreate binds every view, hands the message field to EmailMessageTextWatcher
 * and the send image to SendEmailClickListener, then fills the summary. Those listeners and
 * EmailUiTask reach private state through the static accessors. That state includes the progress
 * dialog, which setProgressDialog stores and dismissProgress clears, while postToUi hands
 * follow-up work from another thread to the UI thread.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;

import unnamed.EmailMessageTextWatcher;
import unnamed.EmailUiTask;
import unnamed.SendEmailClickListener;

public class EnvioCodigoEmailActivity extends BaseActivity {

    public static final String EXTRA_NOME_CARTAO = "nomecartao";

    public static final String EXTRA_VALOR_MINIMO = "valorminimo";

    public static final String EXTRA_VALOR_TOTAL = "valortotal";

    public static final String EXTRA_CODIGO_PAGAMENTO = "codigopagamento";

    public static final String EXTRA_VENC_LABEL = "venclabel";

    public static final String EXTRA_VENC_VALOR = "vencvalor";

    public static final String EXTRA_TITULAR = "titular";

    public static final String EXTRA_CARTAO_FINAL = "cartaofinal";

    public static final String EXTRA_VENCIMENTO = "vencimento";

    /**
     * Fixed at 80 characters, held per instance and not exposed by any of the static accessors.
     */
    private final int messageMaxLength = 80;

    private EditText addressEdit;

    private EditText messageEdit;

    private TextView cardNameText;

    private TextView messageCounterText;

    private TextView dueLabelText;

    private TextView dueValueText;

    private TextView minValueText;

    private TextView totalValueText;

    private TextView paymentCodeText;

    private View emailErrorBar;

    private TextView errorMessageText;

    private ImageView sendEmailImage;

    private ProgressDialog progressDialog;

    // Static accessors for collaborating classes
    public static EditText getMessageEdit(EnvioCodigoEmailActivity activity) {
        return activity.messageEdit;
    }

    public static String formatTextFor(EnvioCodigoEmailActivity activity, String text) {
        return activity.formatText(text);
    }

    public static ProgressDialog getProgressDialog(EnvioCodigoEmailActivity activity) {
        return activity.progressDialog;
    }

    public static EditText getAddressEdit(EnvioCodigoEmailActivity activity) {
        return activity.addressEdit;
    }

    public static View getEmailErrorBar(EnvioCodigoEmailActivity activity) {
        return activity.emailErrorBar;
    }

    public static TextView getErrorMessageText(EnvioCodigoEmailActivity activity) {
        return activity.errorMessageText;
    }

    /**
     * Stores the dialog and returns the same object, so a caller can assign it and use it in one
     * expression.
     */
    public static ProgressDialog setProgressDialog(EnvioCodigoEmailActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static TextView getMessageCounterText(EnvioCodigoEmailActivity activity) {
        return activity.messageCounterText;
    }

    public static ImageView getSendEmailImage(EnvioCodigoEmailActivity activity) {
        return activity.sendEmailImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.envio_email_codigopagamento);

        addressEdit = (EditText) findViewById(R.id.emailendereco);

        messageEdit = (EditText) findViewById(R.id.emailmensagem);

        cardNameText = (TextView) findViewById(R.id.cartaoemail_nome);
        messageCounterText = (TextView) findViewById(R.id.emailmsgcontador_valor);
        dueLabelText = (TextView) findViewById(R.id.venc_label);
        dueValueText = (TextView) findViewById(R.id.venc_valor);
        minValueText = (TextView) findViewById(R.id.cpvalormin);
        totalValueText = (TextView) findViewById(R.id.cpvalortotal);
        paymentCodeText = (TextView) findViewById(R.id.cpcodigovalor);

        emailErrorBar = findViewById(R.id.errorbaremail);
        errorMessageText = (TextView) findViewById(R.id.erromsgtxt);

        messageEdit.addTextChangedListener(new EmailMessageTextWatcher(this));

        sendEmailImage = (ImageView) findViewById(R.id.enviaremail);

        sendEmailImage.setOnClickListener(new SendEmailClickListener(this));

        // Runs last so that every summary TextView is already bound when it is filled.
        populateFields();
    }

    public void populateFields() {
        // A missing extra yields null from getStringExtra. Any exception stops filling at that
        // point and is ignored, so later fields keep whatever the layout shows.
        try {
            cardNameText.setText(getIntent().getStringExtra(EXTRA_NOME_CARTAO));
            minValueText.setText(getIntent().getStringExtra(EXTRA_VALOR_MINIMO));
            totalValueText.setText(getIntent().getStringExtra(EXTRA_VALOR_TOTAL));
            paymentCodeText.setText(getIntent().getStringExtra(EXTRA_CODIGO_PAGAMENTO));
            dueLabelText.setText(getIntent().getStringExtra(EXTRA_VENC_LABEL));
            dueValueText.setText(getIntent().getStringExtra(EXTRA_VENC_VALOR));
        }
        catch (Exception pe) {

        }
    }

    public void postToUi() {
        // Can be called from any thread, because EmailUiTask is run on the UI thread, where views
        // may be touched.
        runOnUiThread(new EmailUiTask(this));
    }

    public void dismissProgress() {
        // Clears the field only after dismissing a dialog that is showing; a dialog that exists
        // but is hidden stays referenced.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the text unchanged, so formatTextFor passes values through exactly as given.
     */
    private final String formatText(String text) {
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so each return to this screen reports again
        // under the class's simple name.
        AdWordsUtils.reportWithConversionId(getApplicationContext(), EnvioCodigoEmailActivity.class.getSimpleName());
        AdobeMobileUtils.collectLifecycleData(this);
    }
}
