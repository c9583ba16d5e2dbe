/*
 * Handles taps on the points area of the header: it records a tracking action, marks menu position
 * 14 as selected in the drawer, and opens the points program screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.programapontos.ProgramarDePontosActivity;
import com.norlevik.utils.TrackerUtil;

class ConsultPointsClickListener implements View.OnClickListener {

    final CardHeader cardHeader;

    ConsultPointsClickListener(CardHeader cardHeader) {
        this.cardHeader = cardHeader;
    }

    @Override
    public void onClick(View v) {
        TrackerUtil.registerAction(cardHeader.context,
                "Header > Expandirlimite > Consultarpontos");
        cardHeader.activity.getMenuAdapter().setSelectedPosition(14);
        cardHeader.activity.startActivity(new Intent(cardHeader.activity, ProgramarDePontosActivity.class));
    }
}
