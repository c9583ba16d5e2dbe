/*
 * Supplies timeline rows for an adapter view, choosing a layout per entry from its purchase status
 * string. In getView, the status passes through normalizeStatus's allow-list and then
 * statusToType's mapping to a type code, and a switch on that code inflates and fills the matching
 * layout. Before the switch, parseDate writes the entry's day and month into adapter fields that
 * every date label reads, so those fields are shared state rewritten on each getView call. Every
 * call inflates a new view and tags it with a new holder, after which updateDividers sets the
 * timeline connector lines. Click listeners receive the adapter and reach the activity through its
 * activity field.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.TextIconView;

import java.util.ArrayList;

public class TimelineAdapter extends BaseAdapter {
    /**
     * View-type codes produced by statusToType and dispatched by getView's switch; TYPE_APROVADA
     * also serves as the fallback for any status without its own code.
     */
    private static final int TYPE_AACD = 13;
    private static final int TYPE_ANO_NOVO = 9;
    private static final int TYPE_APROVADA = 0;
    private static final int TYPE_AVISO_LIMITE = 12;
    private static final int TYPE_AUTOMATICA = 4;
    private static final int TYPE_BEM_VINDO = 7;
    private static final int TYPE_COMPRA_PAGA = 2;
    private static final int TYPE_HAPAGAR = 3;
    private static final int TYPE_INCENTIVO_CARTAO_VIRTUAL = 10;
    private static final int TYPE_INCENTIVO_FATURA_DIGITAL = 11;
    private static final int TYPE_MES = 8;
    private static final int TYPE_NEGADA = 1;
    private static final int TYPE_VEJA_COMO_FUNCIONA = 6;
    private static final int TYPE_WHITE_SPACE = 99;

    /**
     * Compared case-insensitively with getIndicador_parcelado() in the approved case to show the
     * installment-purchase label.
     */
    private static final String INDICADOR_PARCELADO = "PARCELADO";

    /**
     * Returned from getViewTypeCount; getView itself inflates a new view on each call rather than
     * reusing convertView.
     */
    private static final int VIEW_TYPE_COUNT = 14;

    /**
     * Written by parseDate and read by getView; if an entry's date is rejected by
     * Utils.isNotEmpty, the fields keep the previous call's values, so that row shows the earlier
     * entry's day and month.
     */
    private int monthIndex;
    private String day = "";
    private String monthAbbrev = "";
    /**
     * Index 0 is empty so that a month number from 1 to 12 indexes directly, e.g. 3 gives "março";
     * parseDate keeps the first three letters, "mar", and TYPE_MES rows show the full name.
     */
    private String[] monthNames = {"", "janeiro", "fevereiro", "março", "abril", "maio", "junho", "julho", "agosto",
            "setembro", "outubro", "novembro", "dezembro"};

    /**
     * Created from the activity; getDependentName also takes its context to format the dependent
     * label.
     */
    private LayoutInflater inflater;

    public Resources resources;
    /**
     * Package-visible so click listeners holding this adapter, such as TutorialClickListener, can
     * call the activity.
     */
    TimeLineActivity activity;

    /**
     * The constructor stores the caller's list reference, so getCount, getItem and getView read
     * that same list, and the model edits made in getView persist in it.
     */
    private ArrayList<LancamentosModel> lancamentos;

    public TimelineAdapter(final TimeLineActivity activity, final ArrayList<LancamentosModel> lancamentosTimeline,
            final Resources resources, final String ultimoAcesso) {
        this.inflater = LayoutInflater.from(activity);

        this.activity = activity;

        this.lancamentos = lancamentosTimeline;
        this.resources = resources;
    }

    /**
     * Case-insensitive match of a status to its type code; any string not listed, including the
     * empty string from normalizeStatus, falls to TYPE_APROVADA. For example "NEGADA" gives 1,
     * while "aviso", which passes normalizeStatus but has no branch here, gives 0.
     */
    public int statusToType(final String status) {

        if (status.equalsIgnoreCase("aprovada")) {
            return TYPE_APROVADA;

        } else if (status.equalsIgnoreCase("negada")) {
            return TYPE_NEGADA;

        } else if (status.equalsIgnoreCase("compra_paga")) {
            return TYPE_COMPRA_PAGA;

        } else if (status.equalsIgnoreCase("hapagar")) {
            return TYPE_HAPAGAR;

        } else if (status.equalsIgnoreCase("automatica")) {
            return TYPE_AUTOMATICA;

        } else if (status.equalsIgnoreCase("veja_como_funciona")) {
            return TYPE_VEJA_COMO_FUNCIONA;

        } else if (status.equalsIgnoreCase("bem_vindo")) {
            return TYPE_BEM_VINDO;

        } else if (status.equalsIgnoreCase("mes")) {
            return TYPE_MES;

        } else if (status.equalsIgnoreCase("ano_novo")) {
            return TYPE_ANO_NOVO;

        } else if (status.equalsIgnoreCase("incentivo_cartao_virtual")) {
            return TYPE_INCENTIVO_CARTAO_VIRTUAL;

        } else if (status.equalsIgnoreCase("incentivo_fatura_digital")) {
            return TYPE_INCENTIVO_FATURA_DIGITAL;

        } else if (status.equalsIgnoreCase("aviso_limite")) {
            return TYPE_AVISO_LIMITE;

        } else if (status.equalsIgnoreCase("aacd")) {
            return TYPE_AACD;

        } else if (status.equalsIgnoreCase("white_space")) {
            return TYPE_WHITE_SPACE;
        } else {
            return TYPE_APROVADA;
        }
    }

    /**
     * Reports the fixed count of 14 to the adapter view.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return lancamentos.size();
    }

    @Override
    public Object getItem(final int position) {
        return lancamentos.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Builds a new row for the entry at this position: normalize and map the status, parse the
     * date into shared fields, inflate and fill the layout for that type, tag the holder, and then
     * set the divider lines.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final LancamentosModel lancamento = lancamentos.get(position);

        // When agrupamento1 is set, the display name is overwritten in the model itself with the
        // camel-cased establishment description, so the change stays in the list for later calls.
        if (!StringUtils.isEmpty(lancamento.getAgrupamento1())) {
            lancamento.setNome_estabelecimento(StringUtils.toCamelCase(lancamento.getDescricao_estabelecimento()));
        }
        // A new holder is made on every call and never read back from a tag, so it only carries
        // references through this call.
        final TimelineViewHolder holder = new TimelineViewHolder();
        final int statusViewTypeInt = statusToType(normalizeStatus(lancamento));

        // Must come before the switch, because the date labels below concatenate the day and
        // monthAbbrev this call produces.
        parseDate(lancamento.getData_do_registro());

        switch (statusViewTypeInt) {
        case TYPE_AACD:
            // Inflating with a null root, unlike the white-space case, means the layout's root
            // layout parameters are not resolved against the parent.
            convertView = inflater.inflate(R.layout.timeline_item_aacd, null);
            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);
            // The donate area's click goes to DonateClickListener, which receives this adapter.
            convertView.findViewById(R.id.container_doar).setOnClickListener(
                    new DonateClickListener(this));

            break;

        case TYPE_ANO_NOVO:
            convertView = inflater.inflate(R.layout.timeline_item_new_year, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_curtir));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText("");

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(resources.getString(R.string.timeline_new_year));

            break;

        // Also reached for "aprovada" and for every status that normalizeStatus turns into the
        // empty string.
        case TYPE_APROVADA:

            convertView = inflater.inflate(R.layout.timeline_item_debit_cancel_dependent, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_check));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(lancamento.getNome_estabelecimento());

            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            holder.value.setText(formatValue(lancamento.getValor_transacao_rs()));

            holder.statusContainer = (LinearLayout) convertView
                    .findViewById(R.id.linear_status_and_dolarcurrence);

            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            // The status is cleared first and set only for installment purchases; its emptiness
            // then decides, together with the dollar label, whether the status row is shown.
            holder.status.setText("");

            if (lancamento.getIndicador_parcelado().equalsIgnoreCase(INDICADOR_PARCELADO)) {
                holder.status.setText(resources.getString(R.string.compra_parcelada));
                holder.status.setVisibility(View.VISIBLE);
            }

            holder.dollar = (TextView) convertView.findViewById(R.id.txt_dollar);
            // International entries add the USD amount, formatted by MoneyUtils.formatDolar2 with
            // 2 as its second argument; other entries hide the dollar label.
            if (lancamento.getIndicador_transacao().equalsIgnoreCase("INTERNACIONAL")) {
                holder.dollar.setVisibility(View.VISIBLE);
                holder.dollar.setText(MoneyUtils.formatDolar2(lancamento.getValor_transacao_us(), 2, true));
            } else {
                holder.dollar.setVisibility(View.GONE);
            }

            // The status container is hidden only when both labels are absent: an empty status and
            // a dollar label that is GONE.
            if (StringUtils.isEmpty(holder.status.getText().toString()) && holder.dollar.getVisibility() == View.GONE) {
                holder.statusContainer.setVisibility(View.GONE);
            } else {
                holder.statusContainer.setVisibility(View.VISIBLE);
            }

            holder.dependent = (TextView) convertView.findViewById(R.id.txt_dependent);
            // getDependentName returns the empty string for entries that are not ADICIONAL, which
            // hides the label; it is computed twice, once to test and once to set.
            if (!StringUtils.isEmpty(getDependentName(lancamento))) {
                holder.dependent.setVisibility(View.VISIBLE);
                holder.dependent.setText(getDependentName(lancamento));
            } else {
                holder.dependent.setVisibility(View.GONE);
            }

            break;

        case TYPE_AUTOMATICA:
            convertView = inflater.inflate(R.layout.timeline_item_invoice_payment, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_fatura));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(R.string.fatura_fechada);

            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            // An empty amount becomes 0; a non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            final String value = MoneyUtils.formatReaisSignFirst(Utils.isNotEmpty(lancamento.getValor_transacao_rs())
                    ? Double.valueOf(lancamento.getValor_transacao_rs()) : Double.valueOf(0));
            // The formatted amount goes through Utils.spanAbsoluteSizeText with Moeda.BRL's
            // currency value and the sizes 12 and 16.
            holder.value.setText(Utils.spanAbsoluteSizeText(value, Moeda.BRL.getMoeda(), 12, 16));

            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.status.setText(resources.getString(R.string.timeline_debito_automatico));

            holder.payment = (TextView) convertView.findViewById(R.id.txt_payment);
            // For automatic debit, the payment label is hidden and no click listener is attached.
            holder.payment.setVisibility(View.GONE);

            break;

        case TYPE_BEM_VINDO:
            convertView = inflater.inflate(R.layout.timeline_item_welcome, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_brilhos_nos_olhos));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText("");

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(lancamento.getNome_estabelecimento());

            break;

        case TYPE_AVISO_LIMITE:
            convertView = inflater.inflate(R.layout.timeline_item_aviso_limite, null);
            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);
            break;

        case TYPE_COMPRA_PAGA:
            convertView = inflater.inflate(R.layout.timeline_item_invoice_pay, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_fatura));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(resources.getString(R.string.timeline_fatura_paga));

            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            holder.value.setText(MoneyUtils.formatReais(lancamento.getValor_transacao_rs(), 2, false));

            break;

        // Uses the same layout as the automatic-debit case, but shows the establishment
        // description as its status and can make the invoice container clickable.
        case TYPE_HAPAGAR:
            convertView = inflater.inflate(R.layout.timeline_item_invoice_payment, null);
            holder.invoiceContainer = (RelativeLayout) convertView
                    .findViewById(R.id.container_timeline_open_invoice);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_fatura));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(R.string.fatura_fechada);

            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            final String valorLancamento = MoneyUtils.formatReaisSignFirst(Utils.isNotEmpty(lancamento
                    .getValor_transacao_rs()) ? Double.valueOf(lancamento.getValor_transacao_rs()) : Double.valueOf(0));
            holder.value.setText(Utils.spanAbsoluteSizeText(valorLancamento, Moeda.BRL.getMoeda(), 12, 16));

            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.status.setText(lancamento.getDescricao_estabelecimento());

            holder.payment = (TextView) convertView.findViewById(R.id.txt_payment);
            // The amount is parsed again as a primitive with the same empty-means-0 rule, to drive
            // the two checks below.
            final double valorFatura = Utils.isNotEmpty(lancamento.getValor_transacao_rs()) ? Double
                    .parseDouble(lancamento.getValor_transacao_rs()) : 0;

            // A zero invoice replaces the description with the "no entries in this invoice"
            // message.
            if (valorFatura == 0) {
                holder.status.setText(resources.getString(R.string.n_o_h_lan_amentos_nessa_fatura));
            }

            // Paid invoices and amounts of 0 or below hide the payment label. Otherwise the label
            // stays as the layout defines it, and tapping the container opens payment; an unpaid
            // "150.00" gets the listener.
            if (lancamento.IsPgto() || valorFatura <= 0) {
                holder.payment.setVisibility(View.GONE);

            } else {
                holder.invoiceContainer.setOnClickListener(new OpenInvoicePaymentListener(this));
            }

            break;

        case TYPE_INCENTIVO_CARTAO_VIRTUAL:
            convertView = inflater.inflate(R.layout.timeline_item_incentivo_cartao_virtual, null);

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            // Both incentive layouts use the btn_cadatrar id, so each case looks up the same id in
            // its own inflated view.
            final Button btnCadastrarCartaoVirtual = (Button) convertView
                    .findViewById(R.id.btn_cadatrar);
            btnCadastrarCartaoVirtual.setOnClickListener(new CardIncentiveClickListener(this));
            break;

        case TYPE_INCENTIVO_FATURA_DIGITAL:
            convertView = inflater.inflate(R.layout.timeline_item_incentivo_fatura_digital, null);

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            final Button btnCadastrarFaturaDigital = (Button) convertView
                    .findViewById(R.id.btn_cadatrar);
            btnCadastrarFaturaDigital.setOnClickListener(new InvoiceIncentiveClickListener(this));
            break;

        case TYPE_MES:
            convertView = inflater.inflate(R.layout.timeline_item_month, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_full_senha_fill));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText("");

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            // For month rows, nome_estabelecimento holds the month number: "12" gives "dezembro"
            // and "0" gives an empty title. Non-numeric text throws NumberFormatException, and
            // values above 12 fall outside the array.
            holder.title.setText(monthNames[Integer.parseInt(lancamento.getNome_estabelecimento())]);

            break;

        case TYPE_NEGADA:
            convertView = inflater.inflate(R.layout.timeline_item_debit_cancel_dependent, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_fechar));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText(day + " " + monthAbbrev);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            // Denied purchases are drawn with strike-through.
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.title.setText(lancamento.getNome_estabelecimento());

            holder.value = (TextView) convertView.findViewById(R.id.txt_value);
            // The value takes the title's paint flags, which already include strike-through, with
            // strike-through added again.
            holder.value.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.value.setText(formatValue(lancamento.getValor_transacao_rs()));

            holder.statusContainer = (LinearLayout) convertView
                    .findViewById(R.id.linear_status_and_dolarcurrence);

            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            // The status is always the cancelled label here, so the container check below shows
            // the container whenever that string is non-empty.
            holder.status.setText(resources.getString(R.string.timeline_status_cancelada));

            holder.dollar = (TextView) convertView.findViewById(R.id.txt_dollar);
            if (lancamento.getIndicador_transacao().equalsIgnoreCase("INTERNACIONAL")) {
                holder.dollar.setVisibility(View.VISIBLE);
                holder.dollar.setText(MoneyUtils.formatDolar2(lancamento.getValor_transacao_us(), 2, true));
            } else {
                holder.dollar.setVisibility(View.GONE);
            }

            if (StringUtils.isEmpty(holder.status.getText().toString()) && holder.dollar.getVisibility() == View.GONE) {
                holder.statusContainer.setVisibility(View.GONE);
            } else {
                holder.statusContainer.setVisibility(View.VISIBLE);
            }

            holder.dependent = (TextView) convertView.findViewById(R.id.txt_dependent);
            if (!StringUtils.isEmpty(getDependentName(lancamento))) {
                holder.dependent.setVisibility(View.VISIBLE);
                holder.dependent.setText(getDependentName(lancamento));
            } else {
                holder.dependent.setVisibility(View.GONE);
            }

            break;

        case TYPE_VEJA_COMO_FUNCIONA:
            convertView = inflater.inflate(R.layout.timeline_item_video, null);

            holder.icon = (TextIconView) convertView.findViewById(R.id.txt_icon_view);
            holder.icon.setText(resources.getString(R.string.icon_ico_outline_video));

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.date.setText("");

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setText(lancamento.getNome_estabelecimento());

            holder.videoButton = (Button) convertView.findViewById(R.id.btn_video);
            // The video button opens the tutorial through TutorialClickListener, which calls the
            // activity held by this adapter.
            holder.videoButton.setOnClickListener(new TutorialClickListener(this));

            break;

        case TYPE_WHITE_SPACE:
            // Inflated against the parent without attaching, so the layout's root parameters
            // apply; no holder fields are filled for this type.
            convertView = inflater.inflate(R.layout.timeline_item_white_space, parent, false);

            break;

        // statusToType only returns codes that have a case above, so this branch is not reached
        // from getView.
        default:
            break;

        }

        convertView.setTag(holder);

        // Looked up after the switch for every layout; layouts without these ids yield null, which
        // updateDividers tolerates.
        holder.bgLineHiddenTop = convertView.findViewById(R.id.bg_line_hidden_top);
        holder.bgLineHiddenBottom = convertView.findViewById(R.id.bg_line_hidden_bottom);

        updateDividers(position, statusViewTypeInt, holder);

        return convertView;
    }

    // The top line is shown only on the item at position 1, the bottom line only on the last item.
    private void updateDividers(final int position, final int statusViewTypeInt, final TimelineViewHolder holder) {
        // Each flag holds whether its line is hidden: firstItem is false only at position 1, and
        // lastItem is false only at the last index. With 5 items, position 1 shows the top line,
        // position 4 shows the bottom line, and position 0 hides both.
        final boolean firstItem = position == 1 ? false : true;
        final boolean lastItem = position == (getCount() - 1) ? false : true;

        final boolean hiddenTop = firstItem;
        final boolean hiddenBottom = lastItem;

        // The null checks cover layouts that don't contain the divider views.
        if (holder.bgLineHiddenTop != null) {

            holder.bgLineHiddenTop
                    .setVisibility(hiddenTop ? View.GONE : View.VISIBLE);
        }

        if (holder.bgLineHiddenBottom != null) {
            holder.bgLineHiddenBottom.setVisibility(hiddenBottom ? View.GONE
                    : View.VISIBLE);
        }
    }

    /**
     * Builds "R$ " sized by timeline_date_size over its 3 characters, then an extra space, then
     * the MoneyUtils.formatReais result sized by timeline_title_size, so the symbol and the number
     * are separated by two spaces.
     */
    private CharSequence formatValue(final String valueStr) {
        SpannableString simbolo = new SpannableString("R$ ");

        simbolo.setSpan(new AbsoluteSizeSpan(resources
                .getDimensionPixelSize(R.dimen.timeline_date_size)), 0, 3, 0);

        final String valor = MoneyUtils.formatReais(valueStr, 2, false);
        SpannableString spannableValor = new SpannableString(valor);
        spannableValor.setSpan(new AbsoluteSizeSpan(resources
                .getDimensionPixelSize(R.dimen.timeline_title_size)), 0, valor.length(), 0);

        return TextUtils.concat(simbolo, " ", spannableValor);
    }

    /**
     * Allow-list of the statuses that get their own layout, returned in lower case; any other
     * status, including "aprovada", becomes the empty string, which statusToType maps to the
     * approved layout. A null status throws here.
     */
    private String normalizeStatus(final LancamentosModel item) {
        if (item.getStatus_compra().equalsIgnoreCase("negada")
                || item.getStatus_compra().equalsIgnoreCase("compra_paga")
                || item.getStatus_compra().equalsIgnoreCase("mes")
                || item.getStatus_compra().equalsIgnoreCase("aviso")
                || item.getStatus_compra().equalsIgnoreCase("veja_como_funciona")
                || item.getStatus_compra().equalsIgnoreCase("bem_vindo")
                || item.getStatus_compra().equalsIgnoreCase("ano_novo")
                || item.getStatus_compra().equalsIgnoreCase("hapagar")
                || item.getStatus_compra().equalsIgnoreCase("automatica")
                || item.getStatus_compra().equalsIgnoreCase("incentivo_cartao_virtual")
                || item.getStatus_compra().equalsIgnoreCase("incentivo_fatura_digital")
                || item.getStatus_compra().equalsIgnoreCase("aviso_limite")
                || item.getStatus_compra().equalsIgnoreCase("aacd")
                || item.getStatus_compra().equalsIgnoreCase("white_space")) {

            return item.getStatus_compra().toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * For ADICIONAL entries, the embossed name is put into the adicional_dependentes_param string;
     * names longer than 12 characters are cut to 9 plus "...", so a 15-character name becomes 12
     * characters and a 12-character name stays whole. Other entries return the empty string.
     */
    private String getDependentName(final LancamentosModel item) {
        if (item.getIndicador_titular().equalsIgnoreCase("ADICIONAL")) {
            String dependentName = item.getNome_embos();

            if (dependentName.length() > 12) {
                dependentName = dependentName.substring(0, 9) + "...";
            }

            return inflater.getContext().getString(R.string.adicional_dependentes_param,
                    dependentName);
        } else {
            return "";
        }
    }

    /**
     * Expects a date-shaped string with the month at indexes 5 to 6 and the day at 8 to 9: month
     * "03" becomes 3, which indexes "março" and gives "mar". Month "00" gives an empty name whose
     * three-character substring throws, and values above 12 fall outside the array.
     */
    private void parseDate(final String timeItem) {
        if (Utils.isNotEmpty(timeItem)) {
            final String temp = timeItem.substring(5, 7);
            day = timeItem.substring(8, 10);
            monthIndex = Integer.parseInt(temp);
            monthAbbrev = monthNames[monthIndex].substring(0, 3);
        }
    }

    // Inner Classes
    private class TimelineViewHolder {
        /**
         * Holds the views one layout uses; the switch fills only the fields its layout has, and
         * the rest stay null.
         */
        public TextView status;
        public TextView dependent;
        public TextView date;
        public TextView payment;
        public TextView dollar;
        public TextView value;
        Button videoButton;
        public RelativeLayout invoiceContainer;
        TextIconView icon;
        public TextView title;
        public LinearLayout statusContainer;

        public View bgLineHiddenTop, bgLineHiddenBottom;
    }
}
