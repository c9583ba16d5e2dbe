package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.utils.MenuPrincipal;

import java.util.List;

/**
 * Cells of the legacy menu grid (MenuActivity): the item's drawable, looked up by name, and its
 * title.
 */
public class MenuGridAdapter extends ArrayAdapter<MenuPrincipal> {

    private final int layout;

    public MenuGridAdapter(Context context, int layout, List<MenuPrincipal> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        MenuPrincipal item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.icone_menu);
        TextView title = (TextView) view.findViewById(R.id.titulo_menu);
        // getIdentifier gives 0 for a name with no drawable, which clears the image.
        icon.setImageResource(getContext().getResources().getIdentifier("drawable/" + item.icon, null,
                getContext().getPackageName()));
        title.setText(item.title);
        return view;
    }
}
