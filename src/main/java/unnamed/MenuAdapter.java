/*
 * List adapter for a side menu that filters and orders the menu models once, in its constructor.
 * It marks each item inactive when its version range excludes the app version. It then copies the
 * active items with highlighted ones first and remembers where the highlighted block ends. getView
 * binds each row's name and icon and switches the row between a middle divider and a full-width
 * divider.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.model.menu.NewItemMenuModel;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    /**
     * Starts at 1. setSelectedPosition refuses CODE_10, so that value never becomes the selection.
     */
    private int selectedPosition = 1;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Index of the last highlighted entry in items, or -1 when no item is highlighted.
     */
    private int lastHighlightIndex = 0;

    private ArrayList<NewItemMenuModel> items;

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    public MenuAdapter(ArrayList<NewItemMenuModel> menuItems, Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // This loop changes the caller's own models, so out-of-range items also stay inactive in
        // the passed list.
        for (int i = 0; i < menuItems.size(); i++) {

            NewItemMenuModel itemMenuModel = menuItems.get(i);
            // Dots are removed and a short code gets one trailing zero, so codes compare as
            // integers: 1.2 becomes 12 and then 120, and 1.2.3 becomes 123.
            String lastVersionCode = Utils.getVersionApp(context).toString().replace(".", "");
            if (lastVersionCode.length() < 3) {
                lastVersionCode += "0";
            }
            int lastVersionCodeInt = Integer.parseInt(lastVersionCode);

            String itemMinVersionCode = itemMenuModel.getMinVersionAndroid().replace(".", "");
            String itemMaxVersionCode = itemMenuModel.getMaxVersionAndroid().replace(".", "");

            if (itemMinVersionCode.length() < 3) {
                itemMinVersionCode += "0";
            }

            if (itemMaxVersionCode.length() < 3) {
                itemMaxVersionCode += "0";
            }

            int minVesionCodeInt = Integer.parseInt(itemMinVersionCode);
            int maxVersionCodeInt = Integer.parseInt(itemMaxVersionCode);

            // Both bounds are inclusive. For example, app 120 with min 100 and max 150 stays
            // active, while app 160 is marked inactive.
            if (lastVersionCodeInt < minVesionCodeInt || lastVersionCodeInt > maxVersionCodeInt) {
                menuItems.get(i).setActive("0");
            }
        }

        ArrayList<NewItemMenuModel> sortedList = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            // Items whose highlights flag is neither 0 nor 1 are left out of both passes.
            if (menuItems.get(i).getHighlights().equals("1") && menuItems.get(i).getActive().equals("1")) {
                sortedList.add(menuItems.get(i));
            }
        }

        lastHighlightIndex = sortedList.size() - 1;

        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getHighlights().equals("0") && menuItems.get(i).getActive().equals("1")) {
                sortedList.add(menuItems.get(i));
            }
        }

        this.items = new ArrayList<>();
        this.items.addAll(sortedList);
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition != MenuCodes.CODE_10) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NewItemMenuModel getModel(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.adp_menu, null);
        }

        ImageView img = (ImageView) ViewCache.findCachedView(view, R.id.icone_menu);
        TextView txt = (TextView) ViewCache.findCachedView(view, R.id.titulo_menu);
        View viewLineComplete = ViewCache.findCachedView(view, R.id.lineComplete);
        View viewlineMiddle = ViewCache.findCachedView(view, R.id.lineMiddle);

        NewItemMenuModel item = items.get(index);

        txt.setText(item.getName());

        // A result of 0 means no drawable matched the name, so a recycled row keeps its old image.
        if (Utils.getImageFromName(item.getIcon(), context) != 0) {
            img.setImageResource(Utils.getImageFromName(item.getIcon(), context));
        }

        // Both lines are reset on every bind, because a recycled row keeps the visibility of the
        // row it showed before.
        viewLineComplete.setVisibility(View.GONE);
        viewlineMiddle.setVisibility(View.VISIBLE);
        
        // The full-width line goes under the last highlighted row and the second-to-last row, but
        // not for additional-card logins. With a single item, size minus 2 is -1 and matches no
        // row.
        if ((lastHighlightIndex == index || index == items.size() - 2) && !SingletonLogin.getInstance().isCartaoAdicional()) {
            showLastLine(viewLineComplete, viewlineMiddle);
        }

        // A row with id CODE_10 always gets the full-width line, whatever the login type.
        if (item.getId() == MenuCodes.CODE_10) {
            showLastLine(viewLineComplete, viewlineMiddle);
        }
        return view;
    }

    private void showLastLine(View viewLineComplete, View viewlineMiddle) {
        viewLineComplete.setVisibility(View.VISIBLE);
        viewlineMiddle.setVisibility(View.GONE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
