/*
 * Builds a fixed list of three apps, checks with the PackageManager whether each package is
 * installed, and shows the result in a ListView. onCreateView creates the Aplicativo entries and
 * turns each into a MenuPrincipal for MenuAdapter to draw. That MenuPrincipal holds the image name
 * without its extension, the title, the installed flag and the header flag. The original
 * Aplicativo list goes to AppItemClickListener, so both lists must keep the same order for row
 * positions to match. isInstalled reads the activity's PackageManager, so it needs the fragment to
 * be attached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.model.Aplicativo;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento com a lista de apps
 *
 */
public class AppsFragment extends Fragment {

    /**
     * ListView contendo apps
     */
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        final View v = inflater.inflate(R.layout.descadastramento_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.aplicativos);
        List<Aplicativo> aplicativos = new ArrayList<Aplicativo>();

        // Each entry's installed state is checked here, and checked again when its menu row is
        // built below.
        Aplicativo appTokpag = new Aplicativo("tokpag.png", getString(R.string.itau_tokpag), getString(R.string.descritivo_tokpag), "com.tokpag", isInstalled("com.tokpag"), false);
        Aplicativo appPersonnalite = new Aplicativo("personnalite.png", getString(R.string.itau_personnalite), getString(R.string.descritivo_personnalite), "com.daldadex.pers", isInstalled("com.daldadex.pers"), false);
        Aplicativo app30Horas = new Aplicativo("itau.png", getString(R.string.itau_30_horas), getString(R.string.descritivo_30_horas), "com.daldadex", isInstalled("com.daldadex"), false);


        // This insertion order is the row order on screen.
        aplicativos.add(appTokpag);
        aplicativos.add(appPersonnalite);
        aplicativos.add(app30Horas);


        List<MenuPrincipal> menu = new ArrayList<MenuPrincipal>();

        for (int pos = 0; pos < aplicativos.size(); pos++) {
            // getLinkMarket holds the package name, so isInstalled is asked again with the same
            // value as above. The extension is removed because the image name is later looked up
            // as a drawable resource name.
            menu.add(new MenuPrincipal(Utils.removeImageExtension(aplicativos.get(pos).getImageName()), aplicativos.get(pos).getName(), isInstalled(aplicativos.get(pos).getLinkMarket()), aplicativos.get(pos).isHeader()));
        }

        final MenuAdapter adapter = new MenuAdapter(menu, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(getActivity(), aplicativos));
        return v;
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException means it is
     * absent. GET_ACTIVITIES only widens what is fetched and does not change the answer.
     */
    private boolean isInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    class MenuAdapter extends BaseAdapter {

        private List<MenuPrincipal> menuItems;

        private Context context;

        private LayoutInflater inflater;

        public MenuAdapter(List<MenuPrincipal> menuItems,
                           Context context) {
            this.menuItems = menuItems;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return (this.menuItems != null) ? this.menuItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (this.menuItems != null) ? this.menuItems
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuPrincipal item = (MenuPrincipal) getItem(position);

            // A new row is inflated on every call; convertView is not reused.
            View vi = inflater.inflate(R.layout.rowlist_menu_aplicativos, parent, false);

            ImageView imgAcesso = (ImageView) vi.findViewById(R.id.icone_menu);
            TextView txtRotulo = (TextView) vi.findViewById(R.id.titulo_menu);
            TextView txtSubRotulo = (TextView) vi.findViewById(R.id.tInstalado);
            ImageView flecha = (ImageView) vi.findViewById(R.id.imgFlecha);

            txtRotulo.setText(item.title);
            String resourceName = "drawable/" + item.icon;
            // getIdentifier resolves a name such as drawable/<icon> to a resource id at runtime
            // and returns 0 when no such drawable exists.
            imgAcesso.setImageResource(context.getResources().getIdentifier(resourceName, null, context.getPackageName()));

            if (txtSubRotulo != null) {
                // The row layout may lack this view, hence the null check. Installed apps show the
                // installed label and the others show the free label.
                txtSubRotulo.setText(item.instaled ? context.getString(R.string.instalado) : context.getString(R.string.gratis));
            }

            return vi;
        }
    }


}
