/*
 * Collects a phone number for sending a payment code by SMS. Above it sits a summary of card name,
 * amounts, due label and value, and the code, read from string extras of the launching intent.
 * onCreate binds the views, attaches SendSmsCodeClickListener to the send image and fills the
 * summary. That listener and ShowProgressTask reach private state through the static accessors,
 * including the progress dialog that setProgressDialog stores and dismissProgress clears.
 * formatDueDateFor exposes the private date formatter, and postToUi moves follow-up work onto the
 * UI thread.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;

import unnamed.SendSmsCodeClickListener;
import unnamed.ShowProgressTask;

public class EnvioCodigoSMSActivity extends BaseActivity {

    public static final String EXTRA_NOME_CARTAO = "nomecartao";

    public static final String EXTRA_VALOR_MINIMO = "valorminimo";

    public static final String EXTRA_VALOR_TOTAL = "valortotal";

    public static final String EXTRA_CODIGO_PAGAMENTO = "codigopagamento";

    public static final String EXTRA_VENC_LABEL = "venclabel";

    public static final String EXTRA_VENC_VALOR = "vencvalor";

    public static final String EXTRA_VENCIMENTO = "vencimento";

    private EditText phoneEdit;

    private TextWatcher phoneWatcher;

    private TextView cardNameText;

    private TextView dueLabelText;

    private TextView dueValueText;

    private TextView minValueText;

    private TextView totalValueText;

    private TextView paymentCodeText;

    private View smsErrorBar;

    private ProgressDialog progressDialog;

    private ImageView sendSmsImage;

    // Static accessors for collaborating classes
    public static View getSmsErrorBar(EnvioCodigoSMSActivity activity) {
        return activity.smsErrorBar;
    }

    public static ProgressDialog getProgressDialog(EnvioCodigoSMSActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(EnvioCodigoSMSActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static TextWatcher getPhoneWatcher(EnvioCodigoSMSActivity activity) {
        return activity.phoneWatcher;
    }

    public static String formatDueDateFor(EnvioCodigoSMSActivity activity, String dueDate) {
        return activity.formatDueDate(dueDate);
    }

    public static ImageView getSendSmsButton(EnvioCodigoSMSActivity activity) {
        return activity.sendSmsImage;
    }

    public static EditText getPhoneEdit(EnvioCodigoSMSActivity activity) {
        return activity.phoneEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.envio_sms_codigopagamento);

        phoneEdit = (EditText) findViewById(R.id.numerotelefone);
        // A watcher is attached only when one is already held here; with a null field the phone
        // input gets no listener.
        if (phoneWatcher != null) {
            phoneEdit.addTextChangedListener(phoneWatcher);
        }

        cardNameText = (TextView) findViewById(R.id.cartaosms_nome);
        dueLabelText = (TextView) findViewById(R.id.venc_label);
        dueValueText = (TextView) findViewById(R.id.venc_valor);
        minValueText = (TextView) findViewById(R.id.cpvalormin);
        totalValueText = (TextView) findViewById(R.id.cpvalortotal);
        paymentCodeText = (TextView) findViewById(R.id.cpcodigovalor);

        smsErrorBar = findViewById(R.id.errorbarsms);

        sendSmsImage = (ImageView) findViewById(R.id.enviarsms);

        sendSmsImage.setOnClickListener(new SendSmsCodeClickListener(this));

        populateFields();
    }

    public void populateFields() {
        // Missing extras give null from getStringExtra. An exception stops filling at that point
        // and is swallowed, leaving later fields as the layout set them.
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

    // Turns "day/month" into "day/MONTH_ABBREVIATION"
    private String formatDueDate(String dueDate) {
        // Table of twelve abbreviations, indexed by the month number minus one.
        String[] meses = {"JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ"};
        String[] chunks = dueDate.split("/");

        // Example: "15/03" splits into "15" and "03", parseInt gives 3, and index 2 yields
        // "15/MAR"; parts after a second slash are ignored. Input without a slash, a month outside
        // 1 to 12, or a non-numeric month throws instead of returning.
        return chunks[0] + "/" + meses[Integer.parseInt(chunks[1]) - 1];
    }

    public void postToUi() {
        // Can be called from a worker thread, because ShowProgressTask is run on the UI thread.
        runOnUiThread(new ShowProgressTask(this));
    }

    public void dismissProgress() {
        // Only a dialog that is showing is dismissed and forgotten; otherwise the reference is
        // kept.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Reports on every resume under the class's simple name, then records lifecycle data.
        AdWordsUtils.reportWithConversionId(getApplicationContext(), EnvioCodigoSMSActivity.class.getSimpleName());
        AdobeMobileUtils.collectLifecycleData(this);
    }
}
