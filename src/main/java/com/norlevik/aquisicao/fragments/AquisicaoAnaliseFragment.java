/*
 * Runs the analysis screen of the acquisition flow: it sends the session's formalization data to
 * the server, guards the request with a 30-second timeout dialog, and once a reply is parsed plays
 * a timed checklist animation before asking the host to move to the finishing step. onViewCreated
 * builds the timeout helper and calls enviar, which starts the request; onPostExecute cancels the
 * timer, stores the approval flag on the session, sets done and starts the checklist. The dialog's
 * resend and cancel buttons lead back into enviar and cancelar. The step count chosen in
 * onCreateView must be set before initalViews, which sizes listSteps from it.
 */
package com.norlevik.aquisicao.fragments;

import android.support.v7.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.model.DadosFormalizacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.sync.ServicesCallBack;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.R;

public class AquisicaoAnaliseFragment extends AquisicaoBaseFragment implements ServicesCallBack {

    /**
     * Built in onViewCreated before the first enviar call, since enviar and onPostExecute both use
     * it.
     */
    private TimeOutDialog timeOutDialog;

    /**
     * Read by back(); false while a request or the checklist animation is in progress.
     */
    private boolean backFunction;
    /**
     * Set only after a reply parsed without error; once true, enviar skips the network call and
     * goes straight to the checklist animation.
     */
    private boolean done;
    private ProgressBar pbDados, pbDocumentos, pbConfig, pbFotos;
    private ImageView imgCheckDados, imgCheckDocumentos, imgCheckConfig, imgCheckFotos;
    private ViewGroup viewGroup;
    private TextView txtTitulo, txtDescricao, txtEnviandoDados, txtEnviandoDocumentos, txtEnviandoConfig, txtEnviandoFotos;
    private Button btnReenviar;
    private Handler mHandler;
    private StepModel[] listSteps;
    /**
     * Index into listSteps of the next row to mark as sent, advanced by the startProgress
     * runnable.
     */
    private int count = 0;
    /**
     * Number of checklist rows animated: 4 in the isFluxoJumio flow, otherwise 2; also the length
     * of listSteps.
     */
    private int COUNT_INDEX_STEP = 2;
    private final int MILLISECONDS = 1000;

    /**
     * The mensagem text from the last parsed reply.
     */
    private String mRetornoFormalizacao = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_analise, container, false);

        // In the isFluxoJumio flow the documents and photos rows and their separators are shown
        // and four steps run; otherwise they are removed from layout and only the data and
        // settings rows run.
        if (((AquisicaoActivity) getActivity()).isFluxoJumio()) {
            COUNT_INDEX_STEP = 4;

            viewGroup.<LinearLayout>findViewById(R.id.llDocumentos).setVisibility(View.VISIBLE);
            viewGroup.<LinearLayout>findViewById(R.id.llFotos).setVisibility(View.VISIBLE);

            viewGroup.findViewById(R.id.ViewDocumentos).setVisibility(View.VISIBLE);
            viewGroup.findViewById(R.id.ViewFotos).setVisibility(View.VISIBLE);

        } else {
            COUNT_INDEX_STEP = 2;

            viewGroup.<LinearLayout>findViewById(R.id.llDocumentos).setVisibility(View.GONE);
            viewGroup.<LinearLayout>findViewById(R.id.llFotos).setVisibility(View.GONE);

            viewGroup.findViewById(R.id.ViewDocumentos).setVisibility(View.GONE);
            viewGroup.findViewById(R.id.ViewFotos).setVisibility(View.GONE);
        }

        // Must run after COUNT_INDEX_STEP is set, because initalViews picks the listSteps layout
        // from it.
        initalViews();
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeOutDialog = new TimeOutDialog();
        timeOutDialog.setOnTimeOutLister(new OnTimeOutListener() {
            @Override
            public void onReenviar() {
                enviar();
            }

            @Override
            public void onCancelar() {
                cancelar();
            }
        });

        enviar();
    }

    /**
     * Puts the screen into the sending state (resend hidden, back disabled, data spinner shown)
     * and then either replays the animation or issues the request.
     */
    private void enviar() {
        btnReenviar.setVisibility(View.GONE);
        txtTitulo.setText(R.string.quasela);
        txtDescricao.setText(R.string.enviadosseusdados);
        enableBackFunction(false);
        ActionBar actionBar = ((AquisicaoActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("    " + getString(R.string.analise));
        // Fades the data spinner in over its check icon; the icon is switched to the confirmation
        // image while hidden, so checkEnvio later fades it back in already checked. Nothing
        // happens unless the spinner is invisible and the icon visible, as after cancelar.
        transition(pbDados, imgCheckDados, new OnTransitionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                imgCheckDados.setImageResource(R.drawable.icomenu_confirmacao);
            }
        });

        // done is true when an earlier reply was parsed, for example one that arrived after the
        // timeout had fired, so a resend reuses it instead of calling the server again.
        if (done) {
            startProgress();
        } else {
            DadosFormalizacaoModel dadosFormalizacaoModel = callback.sessaoModel().getDadosFormalizacaoModel();
            String json = new Gson().toJson(dadosFormalizacaoModel);
            // The timer starts before the request so onPostExecute can tell from isRunning whether
            // the reply came within 30 seconds.
            timeOutDialog.start();

            AquisicaoSyncManager.obterFormalizacao(
                    this,
                    callback.sessaoModel().getSolicitacaoSelecionada().getId_aquisicao(),
                    json
            );
        }
    }

    /**
     * Returns the screen to its idle state after the user cancels in the timeout dialog: resend
     * button visible, back allowed, data row showing its off icon again.
     */
    private void cancelar() {
        btnReenviar.setVisibility(View.VISIBLE);
        txtTitulo.setText(R.string.aquisicao_analise_titulo);
        txtDescricao.setText(R.string.aquisicao_analise_descricao);
        enableBackFunction(true);
        // Reverse of the transition in enviar: the icon fades in over the spinner and gets the off
        // image as its fade starts.
        transition(imgCheckDados, pbDados, new OnTransitionListener() {
            @Override
            public void onStart() {
                imgCheckDados.setImageResource(R.drawable.aquisicaocheck_laranja_off);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Besides the flag read by back(), toggles the home button; the title gets four leading spaces
     * while the home icon is hidden.
     */
    private void enableBackFunction(boolean b) {
        ActionBar actionBar = ((AquisicaoActivity) getActivity()).getSupportActionBar();
        backFunction = b;
        if (b) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.analise));
        } else {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle("    " + getString(R.string.analise));
        }
    }

    private void initalViews() {
        txtTitulo = (TextView) viewGroup.findViewById(R.id.aquisicao_analise_txt_titulo);
        txtDescricao = (TextView) viewGroup.findViewById(R.id.aquisicao_analise_txt_descricao);
        txtEnviandoDados = (TextView) viewGroup.findViewById(R.id.txtEnviandoDados);
        txtEnviandoDocumentos = (TextView) viewGroup.findViewById(R.id.txtEnviandoDocumentos);
        txtEnviandoConfig = (TextView) viewGroup.findViewById(R.id.txtEnviandoConfiguracoes);
        txtEnviandoFotos = (TextView) viewGroup.findViewById(R.id.txtEnviandoFotos);

        pbDados = (ProgressBar) viewGroup.findViewById(R.id.pbDados);
        pbDocumentos = (ProgressBar) viewGroup.findViewById(R.id.pbDocumentos);
        pbConfig = (ProgressBar) viewGroup.findViewById(R.id.pbConfiguracoes);
        pbFotos = (ProgressBar) viewGroup.findViewById(R.id.pbFotos);

        imgCheckDados = (ImageView) viewGroup.findViewById(R.id.imgCheckDados);
        imgCheckDocumentos = (ImageView) viewGroup.findViewById(R.id.imgCheckDocumentos);
        imgCheckConfig = (ImageView) viewGroup.findViewById(R.id.imgCheckConfig);
        imgCheckFotos = (ImageView) viewGroup.findViewById(R.id.imgCheckFotos);

        StepModel stepDados = new StepModel(pbDados, imgCheckDados, txtEnviandoDados);
        StepModel stepDocumentos = new StepModel(pbDocumentos, imgCheckDocumentos, txtEnviandoDocumentos);
        StepModel stepConfig = new StepModel(pbConfig, imgCheckConfig, txtEnviandoConfig);
        StepModel stepFotos = new StepModel(pbFotos, imgCheckFotos, txtEnviandoFotos);

        // Rows are ordered data, documents, settings, photos; in the two-step flow only data and
        // settings are kept, so listSteps[1] is the settings row.
        if (COUNT_INDEX_STEP == 2) {
            listSteps = new StepModel[COUNT_INDEX_STEP];
            listSteps[0] = stepDados;
            listSteps[1] = stepConfig;

        } else if (COUNT_INDEX_STEP == 4) {
            listSteps = new StepModel[COUNT_INDEX_STEP];
            listSteps[0] = stepDados;
            listSteps[1] = stepDocumentos;
            listSteps[2] = stepConfig;
            listSteps[3] = stepFotos;
        }

        btnReenviar = (Button) viewGroup.findViewById(R.id.aquisicao_btn_reenviar);
        btnReenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar();
            }
        });
    }

    /**
     * Marks one row as sent every two seconds, spinning the next row meanwhile. With two steps: at
     * 2 s data is checked and settings starts spinning, at 4 s settings is checked and count
     * reaches 2, at 5 s nextStep is called. With four steps the rows finish at 2, 4, 6 and 8 s and
     * nextStep follows at 9 s.
     */
    private void startProgress() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count < COUNT_INDEX_STEP) {
                    checkEnvio(listSteps[count]);
                    count++;
                    if (count < COUNT_INDEX_STEP) {
                        // The next row is forced into icon-invisible, spinner-visible state so
                        // checkEnvio's transition will accept it two seconds later.
                        listSteps[count].imgCheck.setVisibility(View.INVISIBLE);
                        listSteps[count].pbLoading.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(this, 2 * MILLISECONDS);
                    } else {
                        mHandler.postDelayed(this, MILLISECONDS);
                    }

                } else {
                    // All rows are done, so the host is told to move to next(), the finishing
                    // step.
                    callback.nextStep(next());
                }
            }
        }, 2 * MILLISECONDS);
    }

    /**
     * Cross-fades two views: in fades in and is made VISIBLE when its animation ends, out fades
     * out in 250 ms and is made INVISIBLE. listener.onStart fires when the fade-in starts and
     * listener.onEnd when the fade-out ends. The call does nothing unless in is INVISIBLE and out
     * is VISIBLE, which stops a repeated call from animating twice.
     */
    private void transition(final View in, final View out, final OnTransitionListener listener) {
        if (in.getVisibility() == View.INVISIBLE && out.getVisibility() == View.VISIBLE) {
            Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animationOut.setDuration(250);

            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    out.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    in.setVisibility(View.VISIBLE);
                }
            });
            in.startAnimation(animationIn);
            out.startAnimation(animationOut);
        }
    }

    /**
     * Marks one row as sent: its label turns to the preto color and its check icon fades in over
     * its spinner with the confirmation image.
     */
    private void checkEnvio(final StepModel mStep) {
        int color = getResources().getColor(R.color.preto);
        mStep.txtStep.setTextColor(color);
        transition(mStep.imgCheck, mStep.pbLoading, new OnTransitionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                mStep.imgCheck.setImageResource(R.drawable.icomenu_confirmacao);
            }
        });
    }

    @Override
    public AquisicaoSteps back() {
        // Back navigation goes to the settings step only while backFunction is true; otherwise
        // NENHUM is returned.
        return backFunction ? AquisicaoSteps.CONFIGURACOES : AquisicaoSteps.NENHUM;
    }

    @Override
    public AquisicaoSteps next() {
        return AquisicaoSteps.FINALIZAR;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Handles the server reply. The expected body is an object holding retorno_formalizacao with a
     * mensagem string. A missing key or unparsable body throws and lands in the catch block,
     * leaving done false.
     */
    @Override
    public void onPostExecute(String json) {
        AppLogger.debug("AQUISICAO-ANALISE", "onPostExecute : "+ (json != null ? json : "nulo" ) );
        // true when the timeout already fired before the response arrived
        boolean errorCallback = true;
        if (timeOutDialog.isRunning()) {
            errorCallback = false;
            timeOutDialog.cancel();
        }
        try {
            JSONObject res = new JSONObject(json).getJSONObject("retorno_formalizacao");
            mRetornoFormalizacao = res.getString("mensagem");
            if (!TextUtils.isEmpty(mRetornoFormalizacao)) {
                // Any non-empty message other than aprovado (compared trimmed and
                // case-insensitively) marks the proposal as not accepted; an empty message leaves
                // the session value unchanged.
                boolean is_aprovado = mRetornoFormalizacao.trim().equalsIgnoreCase("aprovado");
                callback.sessaoModel().setAceitoProposta(is_aprovado);
            }
            done = true;
            // If the timer already fired, the dialog is on screen, so the animation waits until
            // the user taps resend, which then finds done true.
            if (!errorCallback) {
                startProgress();
            }
        } catch (Exception e) {
            // Some exceptions carry no message, so the class name is logged instead.
            AppLogger.error(TAG, e.getMessage() == null ? e.getClass().getName() : e.getMessage());
            if (!errorCallback) {
                // A failed reply within the time limit shows the same resend/cancel dialog as a
                // timeout; after a timeout the dialog is already showing, so none is added.
                timeOutDialog.show();
            }
        }
    }

    /**
     * Handler-based 30-second timer created in onViewCreated, so its runnable runs on the thread
     * that created it. running is true from start until either cancel or the timeout fires; the
     * dialog offers resend and cancel through the listener.
     */
    class TimeOutDialog extends Handler {
        private static final int MILLISENCONDS = 1000;
        private static final int _30_SECONDS = 30000;
        private Dialog dialog;
        private OnTimeOutListener onTimeOutListener;
        private boolean canceled;
        private boolean running;

        public boolean isRunning() {
            return running;
        }

        public void setOnTimeOutLister(OnTimeOutListener onTimeOutLister) {
            this.onTimeOutListener = onTimeOutLister;
        }

        public void start() {
            canceled = false;
            running = true;
            // A timeout still pending from an earlier start is dropped, so it cannot fire early
            // for this one; cancel() only sets the flag the runnable checks.
            removeCallbacksAndMessages(null);
            // cancel() does not remove this runnable, so it checks canceled before showing the
            // dialog.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        finish();
                    }
                }
            }, _30_SECONDS);
        }

        /**
         * Called when a reply arrives in time; after this isRunning returns false and a pending
         * timeout no longer shows the dialog.
         */
        public void cancel() {
            canceled = true;
            running = false;
        }

        /**
         * Builds a fresh dialog each time; its two buttons dismiss it and forward to onReenviar or
         * onCancelar.
         */
        public void show() {
            dialog = new DialogBuilder(getActivity())
                    .withTitle(R.string.aquisicao_analise_titulo_dialog)
                    .withMessage(R.string.aquisicao_analise_mensagem_dialog)
                    .withLaranjaTextButton(R.string.aquisicao_analise_reenviar)
                    .withLaranjaListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (onTimeOutListener != null) {
                                onTimeOutListener.onReenviar();
                            }
                        }
                    })
                    .withCinzaTextButton(R.string.aquisicao_analis_cancelar)
                    .withCinzaListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (onTimeOutListener != null) {
                                onTimeOutListener.onCancelar();
                            }
                        }
                    }).build();
            // Not cancelable, so the user must pick resend or cancel and the screen never stays in
            // the sending state without a choice.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Clears running first so a late reply is treated as arriving after the timeout.
         */
        private void finish() {
            running = false;
            show();
        }

    }

    /**
     * Implemented in onViewCreated: onReenviar calls enviar and onCancelar calls cancelar.
     */
    interface OnTimeOutListener {
        void onReenviar();

        void onCancelar();
    }

    /**
     * Groups the spinner, check icon and label of one checklist row so startProgress can walk the
     * rows by index.
     */
    class StepModel {
        public ProgressBar pbLoading;
        public ImageView imgCheck;
        public TextView txtStep;
        public StepModel(ProgressBar pbLoading, ImageView imgCheck, TextView txtStep){
            this.pbLoading = pbLoading;
            this.imgCheck = imgCheck;
            this.txtStep = txtStep;
        }
    }

    /**
     * onStart fires when the incoming view starts fading in; onEnd fires after the outgoing view
     * has faded out and been made invisible.
     */
    interface OnTransitionListener {
        void onStart();
        void onEnd();
    }
}
