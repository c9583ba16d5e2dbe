/*
 * Drives a card's header: it finds its child views inside a container, fills them from the card
 * and timeline models (limit bar, current invoice, pay button, no-history message), and switches
 * between a collapsed and an expanded layout. The constructor must run first; bindCard and
 * bindTimeLine then fill data. collapse and expand change the frame weight and gradient height,
 * and the container's LayoutTransition animates those changes. HeaderTouchListener lets the user
 * drag the gradient between collapsedHeight and expandedHeight, cross-fading the two header
 * variants, and snaps on release; taps and flings go through HeaderGestureListener. headerClosed
 * is the shared state that picks which progress animation plays and which way a drag may move.
 */
package unnamed;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;
import com.norlevik.activity.ContextMenuLoggedHomeActivity;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.model.MobileAdm;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;
import com.norlevik.views.ProgressBarView;
import com.norlevik.views.TextIconView;

public class CardHeader {

    private static final int LAYOUT_TRANSITION_DURATION = 600;
    /**
     * Not read anywhere in this class; the drag fade uses SWIPE_MIN_FRACTION and
     * SWIPE_HALF_FRACTION instead.
     */
    private static final float HEADER_ALPHA_THRESHOLD = 0.4f;
    /**
     * Drag fraction that decides both the release snap (above it the header expands) and the point
     * where the open header reaches full opacity.
     */
    private static final float SWIPE_HALF_FRACTION = 0.5f;
    /**
     * Below this drag fraction the open header stays fully transparent.
     */
    private static final float SWIPE_MIN_FRACTION = 0.1f;
    /**
     * Lower bound in milliseconds for the main bar animation; the same value is also used as its
     * start delay.
     */
    private static final int MIN_PROGRESS_DURATION = 500;
    public TextIconView cardListIcon;
    public final ViewGroup closedHeader;
    final Context context;
    final BaseMenuDrawerActivity activity;
    private final ViewGroup cardContainer;
    private final LinearLayout gradientLayout;
    private final ContentInitializer listener;
    public final ViewGroup openCloseFrame;
    public final ViewGroup openHeader;
    private final Button contextButton;
    private final TextView cardNameText;
    private final ImageView flagImage;
    private final TextIconView defaultFlagIcon;
    private final TextView cardLastDigitsText;
    private final TextView totalValueLabel;
    private final TextView availableLabel;
    private final TextView totalLabel;
    private final ProgressBarView limitProgressBar;
    private final TextView availableLimitText;
    private final TextView totalClosedLimitText;
    /**
     * Despite its name, holds the fraction of the limit still available, kept in 0..1, and 1.0 for
     * a flexible limit; animateProgress scales it to the 0..1000 bar range.
     */
    private double creditUsageRatio;
    private final TextIconView collapseIcon;
    private final LinearLayout paymentContainer;
    private final TextView noInvoiceMessage;
    private final LimitViewHolder limitController;
    private final TextView invoiceDateText;
    private final TextIconView invoiceCheckIcon;
    private final TextView invoiceStatusText;
    private final TextView invoiceTotalValueText;
    private final TextView bestDayText;
    private final TextView dueDayText;
    private final TextView alwaysPresentLabel;
    private final TextView alwaysPresentValue;
    private final LinearLayout alwaysPresentContainer;
    private final LinearLayout bestDayContainer;
    private final LinearLayout totalValueContainer;
    private final Button payButton;
    private final LinearLayout payButtonContainer;
    /**
     * Upper clamp for drag height and the denominator term in currentFraction; nothing in this
     * class assigns it.
     */
    int expandedHeight;
    /**
     * Height of the gradient as measured once in the constructor, taken as the fully collapsed
     * height for drag clamping and fraction math.
     */
    private int collapsedHeight;
    /**
     * Shared with HeaderTouchListener and HeaderGestureListener; decides drag direction, tap
     * toggling and which progress replay runs on bind.
     */
    boolean headerClosed = true;
    /**
     * Result of computeSemLancamento from the last bindTimeLine, passed on to the context menu;
     * false before any bind.
     */
    private boolean faturaSemLancamento = false;

    /**
     * Preconditions: activity must also be a TimeLineActivity because of the cast when wiring
     * cardListIcon, and cardContainer must already have a LayoutTransition, otherwise the calls
     * that configure it throw NullPointerException.
     */
    public CardHeader(BaseMenuDrawerActivity activity, ViewGroup cardContainer, ContentInitializer listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
        this.cardContainer = cardContainer;
        gradientLayout = (LinearLayout) cardContainer.findViewById(R.id.linearLayout_gradient);
        openCloseFrame = (ViewGroup) cardContainer.findViewById(R.id.frame_fechadoAberto);
        closedHeader = (ViewGroup) cardContainer.findViewById(R.id.viewGroup_headerFechado);
        openHeader = (ViewGroup) cardContainer.findViewById(R.id.viewGroup_headerAberto);
        contextButton = (Button) cardContainer.findViewById(R.id.button_context);
        cardNameText = (TextView) cardContainer.findViewById(R.id.textView_nomeCartao);
        flagImage = (ImageView) cardContainer.findViewById(R.id.imageView_bandeiraCartao);
        defaultFlagIcon = (TextIconView) cardContainer.findViewById(R.id.textIconView_bandeiraCartaoDefault);
        cardLastDigitsText = (TextView) cardContainer.findViewById(R.id.textView_finalCartao);
        totalValueLabel = (TextView) cardContainer.findViewById(R.id.textView_fatura_valor_total_label);

        availableLabel = (TextView) cardContainer.findViewById(R.id.textView_labelDisponivel);
        totalLabel = (TextView) cardContainer.findViewById(R.id.textView_labelTotal);
        limitProgressBar = (ProgressBarView) cardContainer.findViewById(R.id.progressBarView_limiteLinear);
        availableLimitText = (TextView) cardContainer.findViewById(R.id.textView_limiteDisponivel);
        totalClosedLimitText = (TextView) cardContainer.findViewById(R.id.textView_limiteTotalFechado);

        collapseIcon = (TextIconView) cardContainer.findViewById(R.id.textIconView_collapse);
        contextButton.setTypeface(TextIconView.loadIconTypeface(context));
        cardListIcon = (TextIconView) cardContainer.findViewById(R.id.textIconView_listaCartoes);
        cardListIcon.setOnClickListener(((TimeLineActivity) context).onClickCardSelect());
        // Measured before any expand so collapsedHeight reflects the header's wrap-content size.
        gradientLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collapsedHeight = gradientLayout.getMeasuredHeight();

        paymentContainer = (LinearLayout) cardContainer.findViewById(R.id.container_pagamento);
        noInvoiceMessage = (TextView) cardContainer.findViewById(R.id.messagem_cartao_sem_fatura);
        cardContainer.addOnLayoutChangeListener(new LayoutChangeListener(this, cardContainer));

        limitController = new LimitViewHolder(cardContainer);

        invoiceDateText = (TextView) cardContainer.findViewById(R.id.textView_fatura_data);
        invoiceCheckIcon = (TextIconView) cardContainer.findViewById(R.id.textIconView_fatura_check);
        invoiceStatusText = (TextView) cardContainer.findViewById(R.id.textView_fatura_status);
        invoiceTotalValueText = (TextView) cardContainer.findViewById(R.id.textView_fatura_valor_total_value);
        bestDayText = (TextView) cardContainer.findViewById(R.id.textView_fatura_melhor_data_value);
        dueDayText = (TextView) cardContainer.findViewById(R.id.textView_fatura_vencimento_dia_valor);
        alwaysPresentLabel = (TextView) cardContainer.findViewById(R.id.textView_fatura_sempre_presente_label);
        alwaysPresentValue = (TextView) cardContainer.findViewById(R.id.textView_fatura_sempre_presente_value);

        alwaysPresentContainer = (LinearLayout) cardContainer.findViewById(R.id.container_fatura_sempre_presente);
        alwaysPresentContainer.setOnClickListener(new ConsultPointsClickListener(this));

        bestDayContainer = (LinearLayout) cardContainer.findViewById(R.id.container_fatura_melhor_data);
        totalValueContainer = (LinearLayout) cardContainer.findViewById(R.id.container_fatura_valor_total);
        payButtonContainer = (LinearLayout) cardContainer.findViewById(R.id.container_bt_header_pagar);
        payButton = (Button) cardContainer.findViewById(R.id.bt_header_pagar);
        payButton.setOnClickListener(new PayButtonClickListener(this));

        // The bar works in thousandths, so a ratio of 0.7 becomes progress 700 in animateProgress.
        limitProgressBar.setMax(1000); /*set progress limit*/

        contextButton.setOnClickListener(new ContextMenuClickListener(this));
        gradientLayout.setOnTouchListener(new HeaderTouchListener());
        // CHANGING transitions make the weight and height edits in collapse and expand animate
        // over 600 ms; HeaderTouchListener detaches this transition while dragging.
        cardContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        cardContainer.getLayoutTransition().setDuration(LAYOUT_TRANSITION_DURATION);

        // Ajusta a UI para card normal e adicional.
        updateHeaderForCardType();
    }

    /**
     * Chooses the layout for an additional card versus a main card, reading the login singleton
     * once at construction.
     */
    private void updateHeaderForCardType() {
        LinearLayout.LayoutParams totalValueContainerLayoutParams = (LinearLayout.LayoutParams) totalValueContainer.getLayoutParams();

        if ( SingletonLogin.getInstance().isCartaoAdicional() ) {

            this.contextButton.setVisibility(View.GONE);
            this.cardListIcon.setVisibility(View.GONE);
            this.closedHeader.setVisibility(View.VISIBLE);
            this.alwaysPresentContainer.setVisibility(View.INVISIBLE);
            this.bestDayContainer.setVisibility(View.GONE);
            this.totalValueLabel.setText(R.string.total_de_lancamentos);

            // With the best-day container gone, weight 2 lets the total value fill its space; the
            // main-card branch puts it back to 1.
            totalValueContainerLayoutParams.weight = 2f;
            this.totalValueContainer.requestLayout();

            this.payButtonContainer.setVisibility(View.GONE);

        }
        else {
            contextButton.setVisibility(View.VISIBLE);
            cardListIcon.setVisibility(View.VISIBLE);

            //Verificar se deve aparecer o programa de pontos.
            try {
                MobileAdm mobileAdm;
                try {
                    // Obtains the MobileAdm instance reflectively.
                    mobileAdm = (MobileAdm) ((Class<?>) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod( new String(Character.toChars(700)), new Class[0]).invoke(null, new Object[0]);
                } catch (Throwable reflectionError) {
                    // Unwraps the invocation wrapper so the underlying exception, for example a
                    // NullPointerException raised inside the invoked method, reaches the catch
                    // below unchanged.
                    throw sneakyThrow(reflectionError.getCause() != null ? reflectionError.getCause() : reflectionError);
                }
                MobileAdm.RegrasFuncionalidades regrasFuncionalidades = mobileAdm.getRegrasFuncionalidades();
                // The points container shows only when rules exist, the toggle is anything other
                // than "0", and the app reports isNorlevik; a null toggle throws
                // NullPointerException and lands in the catch.
                if(regrasFuncionalidades != null
                        && regrasFuncionalidades.getToggleHeaderProgramaPontos().equals("0") == false
                        && ApplicationGeral.getInstance().isNorlevik()) {
                    alwaysPresentContainer.setVisibility(View.VISIBLE);
                } else {
                    alwaysPresentContainer.setVisibility(View.INVISIBLE);
                }
            } catch (NullPointerException e) {
                // On this path the points container keeps whatever visibility it had before, and
                // the rest of the main-card setup below still runs.
                Log.w("VIEWHEADER - getMobileAdm().getRegrasFuncionalidades() vindo null: " + e.getMessage());
            }

            this.bestDayContainer.setVisibility(View.VISIBLE);
            this.totalValueLabel.setText(R.string.valor_total);

            totalValueContainerLayoutParams.weight = 1f;
            this.totalValueContainer.requestLayout();

            this.payButtonContainer.setVisibility(View.VISIBLE);

        }
    }

    public void setGradientBackground(int color, int colorEnd) {

        Drawable backgroundDrawable = Utils.getGradientBackground(color, colorEnd);
        gradientLayout.setBackground(backgroundDrawable);

    }

    public void bindCard(final CardModel cardModel) {
        cardNameText.setText(cardModel.getNomeCartao());
        final String text = context.getString(R.string.header_cartao_final, cardModel.getFinalCard());
        Resources resources = context.getResources();
        int textSizeNumber = resources.getDimensionPixelOffset(R.dimen.header_finalCartaoTextSize);
        int textSizeSpan = context.getResources().getDimensionPixelOffset(R.dimen.header_finalCartaoTextSizeSpan);
        // Passes offset 6 and the text length together with the two pixel sizes read above, so the
        // span covers the text from index 6 to its end.
        Spanned spannedText = Utils.spanAbsoluteSizeText(text, 6, text.length(), textSizeNumber, textSizeSpan);
        cardLastDigitsText.setText(spannedText);

        // A Hipercard app hides both flag views; otherwise a Mastercard or Visa flag (matched
        // ignoring case) shows its image, and any other value falls back to the default icon.
        if (ApplicationGeral.getInstance().isHipercard()) {
            flagImage.setVisibility(View.GONE);
            defaultFlagIcon.setVisibility(View.GONE);
        } else if ( "MASTERCARD".equalsIgnoreCase(cardModel.getBandeiraCartao()) ) {
            flagImage.setVisibility(View.VISIBLE);
            defaultFlagIcon.setVisibility(View.INVISIBLE);
            flagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bandeira_master));
        } else if ( "VISA".equalsIgnoreCase(cardModel.getBandeiraCartao()) ) {
            flagImage.setVisibility(View.VISIBLE);
            defaultFlagIcon.setVisibility(View.INVISIBLE);
            flagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bandeira_visa));
        } else {
            flagImage.setVisibility(View.INVISIBLE);
            defaultFlagIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects getLimites() to be non-null. The bar replay depends on headerClosed: closed runs the
     * main bar animation, open replays the LimitViewHolder progress instead.
     */
    public void bindTimeLine(TimeLineModel timeLine) {
        faturaSemLancamento = computeSemLancamento(timeLine);
        // Resets both views first so that a rebind after a no-invoice state shows the payment area
        // again; the branches below hide it where needed.
        paymentContainer.setVisibility(View.VISIBLE);
        noInvoiceMessage.setVisibility(View.GONE);
        // "flexivel" skips the numeric limits entirely and forces the ratio to 1.0, so the bar
        // animates to full; any other type uses the used and total credit values.
        if ( "flexivel".equals(timeLine.getLimites().getTipo_limite()) ) {
            limitController.showFlexibleLimit();
            showFlexibleLimit();
        } else {
            double limiteUtilizado = timeLine.getLimites().getLimite_credito_utilizado_valor();
            double limiteTotal = timeLine.getLimites().getLimite_credito_valor();
            limitController.showLimit(limiteUtilizado, limiteTotal);
            updateLimits(limiteUtilizado, limiteTotal);
        }
        if ( headerClosed ) {
            animateProgress();
        } else {
            limitController.replayProgress();
        }
        FaturaModel faturaAtual = null;
        final FaturasAtualProximaModel faturasPref = timeLine.getFaturas();
        if (faturasPref != null) {
            faturaAtual = faturasPref.getAtual();
        }
        final FaturaResumoModel faturaResumo = timeLine.getFatura_resumo();
        timeLine.getProgramaPonto();

        bestDayText.setText(timeLine.getLimites().getMelhor_dia());
        dueDayText.setText(timeLine.getLimites().getDia_vencimento());

        // Detail is shown when a current invoice exists and either has entries or FaturaUtils does
        // not report it as zeroed; every other case falls to the no-history message in the outer
        // else.
        if ((faturaAtual != null && !faturaAtual.isFaturaSemLancamentos()) || (faturaAtual != null && !FaturaUtils.isFaturaZerada(faturaResumo.getFatura_fechada_resumo(), faturaAtual)) ) {
            // An empty due date also takes the no-history path, with the same message logic as the
            // outer else.
            if ( !TextUtils.isEmpty(faturaAtual.getData_vencimento()) ) {
                final FaturaModel faturaProx = faturasPref.getProxima();
                this.invoiceDateText.setText(context.getString(R.string.header_data_fatura, DataUtils.formatDate(FaturaUtils.getDataVencFaturaAtual(timeLine.getFatura_resumo(), faturaAtual),"yyyy-MM-dd", "dd/MM")));
                // Status text priority: an additional card shows the closed label without the
                // check icon; otherwise a paid previous invoice shows the paid label with the
                // icon; otherwise the invoice's own status string shows without the icon.
                if ( SingletonLogin.getInstance().isCartaoAdicional() ) {
                    setInvoiceStatus(View.GONE, context.getString(R.string.header_fatura_fechada));
                } else {
                    if ( faturaProx.isFaturaAnteriorPaga() ) {
                        setInvoiceStatus(View.VISIBLE, context.getString(R.string.header_fatura_paga));
                    } else {
                        String statusFatura = faturaAtual.getStatus_fatura();
                        setInvoiceStatus(View.GONE, statusFatura);
                    }
                }

                final Double valorFatura = FaturaUtils.getValorFatura(timeLine.getFatura_resumo().getFatura_fechada_resumo(), faturaAtual);
                // A null amount hides both the label and the value, so a stale amount from an
                // earlier bind cannot stay on screen.
                if ( valorFatura == null ) {
                    totalValueLabel.setVisibility(View.INVISIBLE);
                    invoiceTotalValueText.setVisibility(View.INVISIBLE);
                } else {
                    totalValueLabel.setVisibility(View.VISIBLE);
                    invoiceTotalValueText.setVisibility(View.VISIBLE);
                    invoiceTotalValueText.setText(AmountTextFormatter.styleTitle(context, MoneyUtils.formatReaisSignFirst(valorFatura)));
                }
                // No pay button for additional cards, when the previous invoice is already paid,
                // or when the invoice is on automatic debit.
                if ( SingletonLogin.getInstance().isCartaoAdicional() || faturaProx.isFaturaAnteriorPaga() || faturaResumo.isDebitoAutomatico() ) {
                    payButton.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                }


                if (ApplicationGeral.getInstance().isHipercard() ||
                        ApplicationGeral.getInstance().isCredicard() ||
                        SingletonLogin.getInstance().isCartaoAdicional()) {
                    // Na adicional não usamos este componente.
                    // Tanto no Hipercard como no Credicard também não.
                    alwaysPresentLabel.setText(null);
                } else {
                    alwaysPresentLabel.setText(R.string.header_cartao_consultar_programa_de_pontos);
                }
            } else {
                paymentContainer.setVisibility(View.GONE);
                String semHistoricoText;
                // With a derivable due date the message names its month, parsed as yyyy-MM-dd;
                // otherwise the generic no-history text is used.
                String dataCompra = FaturaUtils.getDataVencFaturaAtual(faturaResumo, faturaAtual);
                if(TextUtils.isEmpty(dataCompra)){
                    semHistoricoText = context.getString(R.string.cartao_sem_historico_fatura);
                }else{
                    semHistoricoText = context.getString(
                            R.string.cartao_sem_historico_fatura_mes,
                            DataUtils.getNomeMes(dataCompra, "yyyy-MM-dd"));
                }
                noInvoiceMessage.setText(semHistoricoText);
                noInvoiceMessage.setVisibility(View.VISIBLE);
            }
        } else {
            paymentContainer.setVisibility(View.GONE);
            String semHistoricoText;
            String dataCompra = FaturaUtils.getDataVencFaturaAtual(faturaResumo, faturaAtual);
            if(TextUtils.isEmpty(dataCompra)){
                semHistoricoText = context.getString(R.string.cartao_sem_historico_fatura);
            }else{
                semHistoricoText = context.getString(
                        R.string.cartao_sem_historico_fatura_mes,
                        DataUtils.getNomeMes(dataCompra, "yyyy-MM-dd"));
            }
            noInvoiceMessage.setText(semHistoricoText);
            noInvoiceMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setInvoiceStatus(int visibility, String status) {
        invoiceCheckIcon.setVisibility(visibility);
        invoiceStatusText.setText(status);
    }

    /**
     * Example: total 1000 and used 300 give available 700 and ratio 0.7; used 1200 gives available
     * -200, which is shown as 0 with ratio 0. A total of 0 leaves the ratio at 0 instead of
     * dividing by zero.
     */
    private void updateLimits(double limiteUtilizado, double limiteTotal) {
        totalLabel.setVisibility(View.VISIBLE);
        availableLimitText.setVisibility(View.VISIBLE);
        totalClosedLimitText.setVisibility(View.VISIBLE);
        availableLabel.setText(R.string.label_disponivel_fechado);
        double limiteDisponivel = limiteTotal - limiteUtilizado;
        creditUsageRatio = 0;
        if ( limiteTotal != 0 ) {
            creditUsageRatio = limiteDisponivel / limiteTotal;
        }
        if ( limiteDisponivel < 0 ) {
            // Sem limite.
            limiteDisponivel = 0;
            creditUsageRatio = 0;
        }
        availableLimitText.setText(MoneyUtils.formatReaisSignFirst(limiteDisponivel));
        totalClosedLimitText.setText(MoneyUtils.formatReaisSignFirst(limiteTotal));
    }

    private void showFlexibleLimit() {
        totalLabel.setVisibility(View.INVISIBLE);
        availableLimitText.setVisibility(View.INVISIBLE);
        totalClosedLimitText.setVisibility(View.INVISIBLE);
        availableLabel.setText(R.string.label_flexivel);
        creditUsageRatio = 1.0;
    }

    private void animateProgress() {
        // Duration follows the ratio, e.g. 0.7 gives 700 ms, while 0.3 gives 300 ms, raised to the
        // 500 ms floor.
        int duration = (int) (creditUsageRatio * 1000.0);

        if ( duration < MIN_PROGRESS_DURATION ) {
            duration = MIN_PROGRESS_DURATION;
        }

        // Cancels any running animation and resets to full so the bar always sweeps down from 1000
        // to the target, e.g. 1000 to 700.
        limitProgressBar.cancelAnimation();
        limitProgressBar.setProgress(1000);
        Animator animator = limitProgressBar.animateTo((int) (creditUsageRatio * 1000.0)); /*calling method from limitProgressBar class*/
        animator.setDuration(duration);                                                                                       /*set progres duration*/
        animator.setStartDelay(MIN_PROGRESS_DURATION);                                                                       /*set start delay for progress animation*/
        animator.start();
    }

    /**
     * Only a real open-to-closed change resets the LimitViewHolder progress and replays the main
     * bar; repeated collapses only reapply the layout.
     */
    public void collapse() {
        if ( !headerClosed ) {
            limitController.resetProgress();
            animateProgress();
        }
        headerClosed = true;

        android.widget.LinearLayout.LayoutParams openCloseFrameParams = (android.widget.LinearLayout.LayoutParams) openCloseFrame.getLayoutParams();

        openHeader.setVisibility(View.GONE);
        openHeader.setAlpha(0);
        closedHeader.setVisibility(View.VISIBLE);
        closedHeader.setAlpha(1);
        // Weight 0 together with a wrap-content gradient shrinks the frame, and the container's
        // transition, if attached, animates the change.
        openCloseFrameParams.weight = 0;
        openCloseFrame.requestLayout();
        gradientLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        gradientLayout.requestLayout();

        collapseIcon.setText(R.string.icon_ico_outline_seta_achatada);
    }

    /**
     * Called on touch down: both headers become visible for cross-fading, and the gradient gets a
     * fixed pixel height equal to its current height so each move can adjust it from there.
     */
    private void beginDrag() {
        android.widget.LinearLayout.LayoutParams openCloseFrameParams = (android.widget.LinearLayout.LayoutParams) openCloseFrame.getLayoutParams();

        openHeader.setVisibility(View.VISIBLE);
        closedHeader.setVisibility(View.VISIBLE);

        openCloseFrameParams.weight = 1;
        openCloseFrame.requestLayout();
        gradientLayout.getLayoutParams().height = gradientLayout.getHeight();
        gradientLayout.requestLayout();
    }

    public void expand() {
        // Only a closed-to-open change fills the main bar and replays the LimitViewHolder
        // progress.
        if ( headerClosed ) {
            limitProgressBar.setProgress(1000);
            limitController.replayProgress();
        }

        headerClosed = false;

        android.widget.LinearLayout.LayoutParams openCloseFrameParams = (android.widget.LinearLayout.LayoutParams) openCloseFrame.getLayoutParams();
        openHeader.setVisibility(View.VISIBLE);
        openHeader.setAlpha(1);
        closedHeader.setVisibility(View.GONE);
        closedHeader.setAlpha(0);
        openCloseFrameParams.weight = 1;
        openCloseFrame.requestLayout();
        gradientLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        gradientLayout.requestLayout();

        collapseIcon.setText(R.string.icon_ico_outline_seta_achatada_up);
        // Called on every expand, not only the first, whenever a listener was supplied.
        if ( listener != null ){
            listener.onInit(cardContainer);
        }
    }

    final void openContextMenu() {
        Intent dialogIntent = new Intent(activity, ContextMenuLoggedHomeActivity.class);
        dialogIntent.putExtra("fatura_sem_lancamento", faturaSemLancamento);
        activity.startActivity(dialogIntent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Returns false when the timeline has no invoices; otherwise FaturaUtils decides from the next
     * and current due dates.
     */
    private boolean computeSemLancamento(TimeLineModel timeLine) {
        final FaturasAtualProximaModel faturas = timeLine.getFaturas();
        if ( faturas != null ) {
            String dataVencimentoProxima = FaturaUtils.getDataVencFaturaProx(timeLine.getFatura_resumo(), faturas.getProxima());
            String dataVencimentoAtual = FaturaUtils.getDataVencFaturaAtual(timeLine.getFatura_resumo(), faturas.getAtual());
            return FaturaUtils.faturaSemLancamento(dataVencimentoProxima, dataVencimentoAtual, timeLine);
        } else {
            return false;
        }
    }

    public boolean isCollapsed() {
        return headerClosed;
    }

    public void expandHeader() {
        this.expand();
    }

    // Rethrows the given throwable without wrapping it in a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the branch ends for the compiler, and since T is inferred as
        // unchecked no throws clause is needed.
        throw (T) thrown;
    }

    /**
     * Turns vertical drags on the gradient into height changes and cross-fades, then snaps to
     * expanded or collapsed on release; taps and flings are handed to the gesture detector first.
     */
    class HeaderTouchListener implements View.OnTouchListener {

        final CardHeader cardHeader = CardHeader.this;
        /**
         * Holds the container's transition while a drag is in progress so it can be reattached
         * afterwards; null when no drag is active.
         */
        private LayoutTransition savedLayoutTransition;
        private int startHeight;
        private int touchStartRawY;
        /**
         * Set on each touch down and read by HeaderGestureListener to ignore taps that start above
         * the header area.
         */
        boolean touchStartOnHeader;
        final GestureDetectorCompat gestureDetector;

        private HeaderTouchListener() {
            gestureDetector = new GestureDetectorCompat(context, new HeaderGestureListener(this));
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches are ignored while an expand or collapse animation is still running, so a
            // drag cannot start from a mid-animation height.
            if ( cardContainer.getLayoutTransition() != null && cardContainer.getLayoutTransition().isRunning() ) {
                return false;
            }

            // When the detector consumes a tap or fling, the transition is reattached so the
            // resulting expand or collapse animates.
            if ( gestureDetector.onTouchEvent(event) ) {
                restoreLayoutTransition();
                return true;
            }
            if ( MotionEvent.ACTION_DOWN  == event.getAction() ) {
                if ( headerClosed ) {
                    // When closed, the touch counts as on the header if it starts at or below the
                    // closed header's top; when open, at or below the collapse icon's top.
                    touchStartOnHeader = closedHeader.getTop() <= event.getY();
                } else {
                    touchStartOnHeader = collapseIcon.getTop() <= event.getY();
                }
                touchStartRawY = (int) event.getY();
                startHeight = gradientLayout.getHeight();
                // Transitions are detached during the drag so each height change follows the
                // finger instead of animating.
                saveAndDisableLayoutTransition();
                beginDrag();

            } else if ( MotionEvent.ACTION_UP  == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction() ) {
                restoreLayoutTransition();
                // Example: a fraction of 0.6 snaps open, and 0.5 or less snaps closed.
                if ( currentFraction() > SWIPE_HALF_FRACTION ) {
                    expand();
                } else {
                    collapse();
                }

            } else if ( MotionEvent.ACTION_MOVE  == event.getAction() ) {
                int delta = (int) event.getY() - touchStartRawY;
                // A closed header only grows on a downward drag and an open one only shrinks on an
                // upward drag; moves the other way change nothing.
                if ( headerClosed && delta > 0 || !headerClosed && delta < 0 ) {
                    int newGradientLayoutHeight = startHeight + delta;
                    // Example: startHeight 200 plus delta 150 gives 350, then clamped into
                    // collapsedHeight..expandedHeight.
                    newGradientLayoutHeight = Math.max(newGradientLayoutHeight, collapsedHeight);
                    newGradientLayoutHeight = Math.min(newGradientLayoutHeight, expandedHeight);
                    gradientLayout.getLayoutParams().height = newGradientLayoutHeight;
                    gradientLayout.requestLayout();

                    float newAlpha = alphaForProgress();
                    openHeader.setAlpha(newAlpha);
                    closedHeader.setAlpha(1 - newAlpha);

                }
            }
            // Consuming every event keeps the later move and up events coming to this listener.
            return true;
        }

        private void saveAndDisableLayoutTransition() {
            savedLayoutTransition = cardContainer.getLayoutTransition();
            cardContainer.setLayoutTransition(null);
        }

        private void restoreLayoutTransition() {
            cardContainer.setLayoutTransition(savedLayoutTransition);
            savedLayoutTransition = null;
        }

        private float alphaForProgress() {
            float fraction = currentFraction();
            if (fraction < SWIPE_MIN_FRACTION) {
                return 0.0f;
            } else if (fraction > SWIPE_HALF_FRACTION) {
                return 1.0f;
            } else {
                // Linear ramp from 0 at fraction 0.1 to 1 at 0.5, e.g. 0.3 gives (0.3 - 0.1) * 2.5
                // = 0.5.
                return (fraction - SWIPE_MIN_FRACTION) * 2.5f;
            }
        }

        private float currentFraction() {
            // Example: collapsed 200, expanded 600 and current height 400 give (400 - 200) / 400 =
            // 0.5.
            return (float)(gradientLayout.getHeight() - collapsedHeight) / (expandedHeight - collapsedHeight);
        }
    }
}
