/*
 * Builds the list of earlier due dates once, in the constructor, as "yyyy-MM-dd" strings, and
 * getView turns each one into a row labelled with its month name and year. The row's click handler
 * captures that row's string and the card's id to open the matching bill PDF.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.utils.DataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The earlier bills of the bills tab, one row per month before the given due date ("yyyy-MM-dd",
 * or "dd/MM/yyyy"); a row opens that month's bill as PDF. Without a due date (additional cards)
 * the list is empty.
 */
public class FaturaListAdapter extends BaseAdapter {

    /**
     * How many months before the given due date get a row, so the list has either six rows or
     * none.
     */
    private static final int MESES_ANTERIORES = 6;

    private final Activity activity;
    private final CardModel cardModel;
    private final List<String> vencimentos = new ArrayList<String>();

    public FaturaListAdapter(Activity activity, CardModel cardModel, String dataVencimento) {
        this.activity = activity;
        this.cardModel = cardModel;
        // A null due date skips the loop and leaves the list empty, so getCount returns 0.
        if (dataVencimento != null) {
            final Calendar mes = Calendar.getInstance();
            mes.setTime(DataUtils.getDate(dataVencimento, DataUtils.YYYY_MM_DD));
            // The same Calendar is moved back one month per pass. A due date in March gives
            // February, January, December, November, October and then September of the previous
            // year.
            for (int i = 0; i < MESES_ANTERIORES; i++) {
                // Calendar.add clamps the day to the shorter month, so a day 31 becomes 30 or less
                // and keeps that day in the later passes.
                mes.add(Calendar.MONTH, -1);
                vencimentos.add(DataUtils.formatDate(mes.getTime(), DataUtils.YYYY_MM_DD));
            }
        }
    }

    @Override
    public int getCount() {
        return vencimentos.size();
    }

    @Override
    public Object getItem(int position) {
        return vencimentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, because its text and click handler are both replaced
        // below.
        final TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        final String vencimento = vencimentos.get(position);
        // The year is the first four characters of the stored "yyyy-MM-dd" string.
        row.setText(activity.getString(R.string.fatura_pdf_mes, DataUtils.getNomeMes(vencimento, DataUtils.YYYY_MM_DD),
                vencimento.substring(0, 4)));
        // The handler is set again on every bind, so a recycled row opens its current month and
        // not the month it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaturaUtils.showFaturaPDF(activity, vencimento, cardModel.getIdCartao());
            }
        });
        return row;
    }
}
