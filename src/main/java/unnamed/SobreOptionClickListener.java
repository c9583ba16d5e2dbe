/*
 * Looks up the option at the tapped position in the activity's opcoes list and dispatches on its
 * id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.SobreActivity;

public class SobreOptionClickListener implements android.widget.AdapterView.OnItemClickListener {

    final SobreActivity activity;

    public SobreOptionClickListener(SobreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids 1, 2 and 3 call abrirPoliticaPrivacidade, avaliarApp and abrirBeneficios in turn;
        // any other id is ignored.
        switch (activity.opcoes.get(position).id) {
            case 1:
                SobreActivity.abrirPoliticaPrivacidade(activity);
                break;
            case 2:
                SobreActivity.avaliarApp(activity);
                break;
            case 3:
                activity.abrirBeneficios();
                break;
        }
    }
}
