/*
 * Shows the details of the card product picked in the PecaJa flow and lets the user go on from it.
 * When the view is built, it requests that product's details through AquisicaoSyncManager.
 * BuildDetalhesRequest parses the JSON reply with Gson into resumoModel. setViewPager then fills
 * the text fields, the contract and a tab pager with one page per benefit. The Visa/Mastercard
 * toggle asks for the twin product's details through the same callback, which replaces resumoModel
 * and redraws the screen. Continue stores resumoModel in the session and opens a dialog whose
 * buttons clear the stored personal data and move to the next step.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.PagerSlidingTabStrip;
import com.norlevik.pecaja.model.DetalheProduto;
import com.norlevik.pecaja.model.PecaJaDetalhesProdutosContainer;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import unnamed.AppLogger;
import unnamed.R;

public class PecaJaResumoCartaoSelecionadoFragment extends PecaJaBaseFragment {

    /**
     * These pieces build drawable resource names at runtime, e.g. COM_NORLEVIK_ACTIVITY_DRAWABLE +
     * VISA + ON gives "com.norlevik.activity:drawable/visa_on", which getResources().getIdentifier
     * resolves to a resource id.
     */
    private static final String OFF = "off";

    private static final String ON = "on";

    private static final String MASTERCARD = "mastercard_";

    private static final String VISA = "visa_";

    private static final String COM_NORLEVIK_ACTIVITY_DRAWABLE = "com.norlevik.activity:drawable/";

    private ImageButton visa;

    private ImageButton master;

    private TextView txtTitulo;

    private TextView txt_renda_minima;

    private TextView txt_1_anuidade;

    private TextView txt_demais_anuidade;

    private ImageView imgFinalizarCartao;

    private ProgressBar pbCartao;

    private PagerSlidingTabStrip tabs;

    private ViewPager pager;

    private Button btnContinue;

    private ViewPagerAdapter adapter;

    private Dialog dialog;

    private LinearLayout linear_visa_master;

    private LinearLayout linearViewpager;

    private Activity mActivity;

    private DetalheProduto resumoModel;

    private View layout;

    /**
     * True while the Visa button shows its "on" drawable and Mastercard its "off" one; each toggle
     * click flips it.
     */
    private Boolean flagVisaMaster = false;

    /**
     * Becomes true after the first toggle click and stays true, so setViewPager keeps the toggle
     * row visible after a twin-product reload whose brand is not visa.
     */
    private boolean flagMasterClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the async callback later passes this root view to setViewPager.
        layout = this.initalViews(inflater, container);
        return layout;
    }

    private View initalViews(final LayoutInflater inflater,
                             final ViewGroup container) {

        View view;
        view = inflater.inflate(R.layout.fragment_peca_ja_resumo_cartao_selecionado, container, false);

        mActivity = getActivity();

        this.callback.hideActionText();

        // Inicializando views
        txtTitulo = (TextView) view.findViewById(R.id.txtTitulo);
        txt_renda_minima = (TextView) view.findViewById(R.id.txt_renda_minima);
        txt_1_anuidade = (TextView) view.findViewById(R.id.txt_1_anuidade);
        txt_demais_anuidade = (TextView) view.findViewById(R.id.txt_demais_anuidade);
        imgFinalizarCartao = (ImageView) view.findViewById(R.id.imgFinalizarCartao);
        pbCartao = (ProgressBar) view.findViewById(R.id.pbCartao);
        btnContinue = (Button) view.findViewById(R.id.button_continuar_id);
        btnContinue.setOnClickListener(new Continuar());
        btnContinue.setText(getResources().getString(R.string.quero_esse_cartao));
        btnContinue.setEnabled(true);

        linear_visa_master = (LinearLayout) view.findViewById(R.id.linear_visa_master);
        // Hidden until a product loads whose brand is visa, or until the toggle has been used.
        linear_visa_master.setVisibility(View.GONE);
        visa = (ImageButton) view.findViewById(R.id.visa);
        visa.setOnClickListener(new OnClickVisaMaster());
        // Starts with Visa highlighted and Mastercard dimmed, which matches flagVisaMaster = true
        // below.
        visa.setBackgroundResource(getResources().getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + ON, null, null));
        master = (ImageButton) view.findViewById(R.id.master);
        master.setOnClickListener(new OnClickVisaMaster());
        master.setBackgroundResource(getResources().getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + OFF, null, null));
        flagVisaMaster = true;

        //Chamada do serviço para receber os dados corretamente
        chamadaAPI((callback.getSessaoModel().getIdProdutoSelecionado()));
        return view;
    }

    /**
     * Handles the details request. A progress dialog is shown before it runs. An empty reply, a
     * null parsed model and malformed JSON all end in the same alert. The progress dialog is
     * hidden in every case, and twice on the error paths inside the try.
     */
    class BuildDetalhesRequest implements ServicesCallBack {
        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    // JsonSyntaxException extends JsonParseException, so Gson syntax errors in the
                    // reply are caught below.
                    resumoModel = parseJsonToProduto(result);
                    if(resumoModel != null) {
                        // The image and the views are filled only for a non-null model, so the
                        // pager adapter never reads a null resumoModel from this path.
                        ImageDownload();
                        setViewPager(layout);
                    } else{
                        noResultMessage();
                    }
                } catch (JsonParseException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    noResultMessage();
                } finally {
                    DialogUtis.hideProgress(getActivity());
                }
            } else {
                noResultMessage();
            }
        }

        private void noResultMessage() {
            DialogUtis.hideProgress(getActivity());
            DialogUtis.alertDialog(getActivity(),
                    R.string.erro_no_carregamento_de_outro_cart_o_verifique_sua_conex_o_com_a_internet_,
                    android.R.string.ok);
        }
    }

    /**
     * With no connection, it shows an alert and moves the flow to the ERROR step without sending a
     * request.
     */
    private void chamadaAPI(final String idCartao) {

        if (Utils.isConnected(getActivity())) {
            AquisicaoSyncManager.DetalherProdutosPecajaNorlevik(
                    new BuildDetalhesRequest(), idCartao);
        } else {
            DialogUtis.alertDialog(getActivity(),
                    R.string.rede_weak,
                    R.string.ok_entendi);
            callback.nextStep(PecaJaSteps.ERROR);
        }
    }

    /**
     * Loads the larger image URL into imgFinalizarCartao, passing the progress bar and a fallback
     * drawable to the task.
     */
    private void ImageDownload() {
        new DownloadImageAsyncTask(resumoModel.getUrlImagemMaior(),imgFinalizarCartao,
                pbCartao, mActivity,
                R.drawable.cartao_nao_disponivel_sem_sombra).execute();
    }

    /**
     * Runs after every successful load, including twin-product reloads, so each field is set again
     * from the current resumoModel.
     */
    private void setViewPager(final View view) {
        String conteudo = resumoModel.getContrato();
        conteudo = conteudo.replace("http://", "webviewhttp://");
        conteudo = conteudo.replace("https://", "webviewhttps://");

        txtTitulo.setText(resumoModel.getDescricao());
        txt_renda_minima.setText(mActivity.getString(R.string.renda_m_nima, resumoModel.getRendaMinima()));
        txt_demais_anuidade.setText(mActivity.getString(R.string.pontua_o,resumoModel.getPontuacao()));

        String primeiraAnuidade = resumoModel.getPrimeiraAnuidade();
        // Cleared first so that a reload with an empty annuity does not keep the previous
        // product's text.
        txt_1_anuidade.setText("");
        if(!TextUtils.isEmpty(primeiraAnuidade)) {
            primeiraAnuidade = primeiraAnuidade.replaceAll(" ","").replaceAll("OU","ou").replaceAll("ou", " ou ").replaceAll("X", "x").replaceAll("x", "x ").replaceAll("\\$", "\\$\u00A0");
            txt_1_anuidade.setText(mActivity.getString(R.string.anuidade, primeiraAnuidade));
        }

        // Nothing here hides the row again, so once it is shown it stays visible.
        if (resumoModel.getBandeira().equalsIgnoreCase("visa") || flagMasterClicked) {
            linear_visa_master.setVisibility(View.VISIBLE);
        }

        TextView textView = (TextView) view.findViewById(R.id.text_contrato);

        textView.setText(Html.fromHtml(conteudo));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The tabs, pager and container are looked up only on the first load; later reloads reuse
        // them.
        if (this.tabs == null) {
            this.tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            this.tabs.setWindowManager(mActivity.getWindowManager());
            this.tabs.initTabStrip();
            this.pager = (ViewPager) view.findViewById(R.id.pager);
            this.linearViewpager = (LinearLayout) view
                    .findViewById(R.id.linear_viewpager);
        }

        // A new adapter on each load makes the pages and titles follow the new resumoModel's
        // benefits.
        this.adapter = new ViewPagerAdapter(getChildFragmentManager());

        pager.setAdapter(this.adapter);
        // Turns 4dp into pixels; at density 2.0 that is 8px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
    }

    /**
     * Gives one page per benefit in resumoModel, reading the field at call time, so it reflects
     * whatever model was loaded last. It also holds a height value and passes itself to each page.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private int height;

        public ViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Each list element is cast to Beneficio; the position indexes getBeneficios()
            // directly.
            DetalheProduto.Beneficio beneficio = (DetalheProduto.Beneficio) resumoModel.getBeneficios().get(position);
            return beneficio.getTituloBeneficio();
        }

        @Override
        public int getCount() {
            return resumoModel.getBeneficios().size();
        }

        @Override
        public Fragment getItem(final int position) {
            return ViewPagerResumoFragment.newInstance(position, resumoModel,
                    linearViewpager, mActivity, this);
        }

        public void setHeight(final int height) {
            this.height = height;
        }

        public int getHeight() {
            return this.height;
        }
    }

    /**
     * Going back returns to card comparison if the session came from there, and to card choice
     * otherwise.
     */
    @Override
    public PecaJaSteps back() {
        return this.callback.getSessaoModel().isCompararCartoes() ? PecaJaSteps.COMPARAR_CARTOES
                : PecaJaSteps.ESCOLHER_CARTAO;
    }

    @Override
    public PecaJaSteps next() {
        // No automatic forward step; the dialog's handlers call nextStep themselves.
        return null;
    }

    class Continuar implements Button.OnClickListener {
        @Override
        public void onClick(final View v) {
            // The model is stored in the session before the dialog, so the following steps can
            // read the chosen product.
            callback.getSessaoModel().setDetalheProduto(resumoModel);
            showDialogPecaJaOSeu();
        }
    }

    private void showDialogPecaJaOSeu() {

        dialog = new DialogBuilder(getActivity())
                .withTitle(R.string.ja_eh_cliente)
                .withMessage(R.string.caso_ja_possua)
                .withLaranjaTextButton(R.string.ja_sou_cliente)
                .withCinzaTextButton(R.string.ainda_nao)
                .withLaranjaListener(new SouCliente())
                .withCinzaListener(new NaoSouCliente())
                .build();
        // Not cancelable, so the user has to pick one of the two buttons to leave it.
        dialog.setCancelable(false);
        dialog.show();
    }

    class SouCliente implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            dialog.dismiss();
            // nextStep runs first; clearSessaoModel still runs afterwards on the same session
            // model.
            callback.nextStep(PecaJaSteps.IDENTIFICACAO);
            // Limpa dados que o usuario preencheu anteriormente
            clearSessaoModel();
        }
    }

    class NaoSouCliente implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            dialog.dismiss();
            callback.nextStep(PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE);
            // Limpa dados que o usuario preencheu anteriormente
            clearSessaoModel();
        }
    }

    /**
     * Sets the contact fields to empty strings. If there is an acquisition sub-model, it also
     * clears its CPF and replaces its personal data and address with new empty models.
     */
    private void clearSessaoModel() {
        callback.getSessaoModel().setIdAquisicao("");
        callback.getSessaoModel().setNomeCompleto("");
        callback.getSessaoModel().setDataNascimento("");
        callback.getSessaoModel().setCelular("");
        callback.getSessaoModel().setEmail("");
        if (callback.getSessaoModel().getAquisicaoSessaoModel() != null) {
            callback.getSessaoModel().getAquisicaoSessaoModel().setCPF("");
            callback.getSessaoModel().getAquisicaoSessaoModel().setDadosPessoais(new DadosPessoaisModel());
            callback.getSessaoModel().getAquisicaoSessaoModel().setEndereco(new EnderecoModel());

        }
    }

    class OnClickVisaMaster implements View.OnClickListener {
        @Override
        public void onClick(final View v) {

            // Swaps which brand is highlighted, keeping flagVisaMaster in step with the drawables
            // shown.
            if (flagVisaMaster) {
                flagVisaMaster = false;
                visa.setBackgroundResource(getResources()
                        .getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + OFF, null, null));
                master.setBackgroundResource(getResources().getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + ON, null, null));
            } else {
                flagVisaMaster = true;
                visa.setBackgroundResource(getResources()
                        .getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + ON, null, null));
                master.setBackgroundResource(getResources().getIdentifier(COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + OFF, null, null));
            }
            // Set before the request, so the row stays visible after the reload.
            flagMasterClicked = true;

            // -20 indica que nao ha produto gemeo valido
            int idCartao = -20;
            // Integer.parseInt throws NumberFormatException for a null or non-numeric twin id,
            // which leaves the -20 sentinel and leads to the error message. The icons have already
            // been swapped by this point.
            try {
                idCartao = Integer.parseInt(resumoModel.getIdProdutoGemeo());

            }catch (NumberFormatException exception){

            }
            if(idCartao != -20){
                // Requests the twin product; its reply replaces resumoModel and refreshes the
                // screen through BuildDetalhesRequest.
                chamadaAPI(idCartao+"");
            }else {
                callback.showErrorMessage(R.string.erro_no_carregamento_de_outro_cart_o_verifique_sua_conex_o_com_a_internet_);
            }

        }
    }

    /**
     * Gson maps the whole reply to the container type, and only its DetalheProduto is returned,
     * which may be null if the container has none.
     */
    private DetalheProduto parseJsonToProduto(String json){
        Gson gson = new Gson();
        PecaJaDetalhesProdutosContainer detalhesProdutos = gson.fromJson(json, PecaJaDetalhesProdutosContainer.class);

        return detalhesProdutos.getDetalheProduto();
    }
}
