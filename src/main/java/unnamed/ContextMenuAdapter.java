/*
 * Adapter that turns a list of ActionSelection entries into context-menu rows, each showing an
 * icon text and a title, both looked up as string resources. A null list counts as empty, so
 * getCount gives 0 and getItem gives null instead of failing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.views.TextIconView;

import java.util.List;

public class ContextMenuAdapter extends BaseAdapter {

    // Class members declarations
    private List<ActionSelection> items;
    private Context context;
    private LayoutInflater inflater;

    public ContextMenuAdapter(Context context, List<ActionSelection> results) {
        items = results;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ActionSelection item = (ActionSelection) getItem(position);
        // Each call inflates a fresh row, using parent only for layout parameters because
        // attachToRoot is false.
        View v = inflater.inflate(R.layout.row_context_menu_action, parent, false);

        //PUT TO LOCAL OBJECTS
        final TextIconView iconManage = (TextIconView) v.findViewById(R.id.tivCartao);
        final TextView contextMenuTitle = (TextView) v.findViewById(R.id.tvLabelCartao);

        // The item's getIndex() value serves as a string resource id for the icon text and
        // getCount() for the title, so both must hold valid resource ids or getString throws.
        iconManage.setText(context.getResources().getString(item.getIndex()));
        contextMenuTitle.setText(context.getResources().getString(item.getCount()));

        return v;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != items ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
