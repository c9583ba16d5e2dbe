/*
 * Handles a tap on the token device list: the tapped entry becomes the activity's current link,
 * and its ID_SERV value chooses the token screen. Key-fob and app tokens also get an HTML prompt
 * naming the token's final serial digits. SMS tokens get no prompt.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.ValidaTokenActivity;

public class TokenItemClickListener implements AdapterView.OnItemClickListener {
    final ValidaTokenActivity activity;
    
    public TokenItemClickListener(final ValidaTokenActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes the device list directly, so the adapter must show that same list
        // in the same order.
        ValidaTokenActivity.setCurrentLink(this.activity, ValidaTokenActivity.getDeviceList(this.activity).get(position));
        // An ID_SERV matching none of the three values shows no token screen, and a missing
        // ID_SERV makes equals throw a NullPointerException.
        if (ValidaTokenActivity.getCurrentLink(this.activity).get("ID_SERV").equals("I_TOKEN_OBRIG")) {
            // FINALSERIETOKEN fills the %s in the bold tag, so a value of 1234 renders as a bold
            // "final 1234".
            ValidaTokenActivity.getDescricaoChaveiroText(this.activity).setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.", new Object[] { ValidaTokenActivity.getCurrentLink(this.activity).get("FINALSERIETOKEN") })));
            ValidaTokenActivity.showChaveiroToken(this.activity, new String[] { ValidaTokenActivity.getCurrentLink(this.activity).get("STATUSDS"), ValidaTokenActivity.getCurrentLink(this.activity).get("FINALSERIETOKEN"), ValidaTokenActivity.getCurrentLink(this.activity).get("INDICE") });
        }
        else if (ValidaTokenActivity.getCurrentLink(this.activity).get("ID_SERV").equals("ITOKEN_SMS")) {
            // Passes only STATUSDS and INDICE, a two-element array, unlike the three-element
            // arrays of the other branches.
            ValidaTokenActivity.showSmsToken(this.activity, new String[] { ValidaTokenActivity.getCurrentLink(this.activity).get("STATUSDS"), ValidaTokenActivity.getCurrentLink(this.activity).get("INDICE") });
        }
        else if (ValidaTokenActivity.getCurrentLink(this.activity).get("ID_SERV").equals("I_TOKEN_APP")) {
            ValidaTokenActivity.getDescricaoAplicativoText(this.activity).setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.", new Object[] { ValidaTokenActivity.getCurrentLink(this.activity).get("FINALSERIETOKEN") })));
            ValidaTokenActivity.showAplicativoOutroToken(this.activity, new String[] { ValidaTokenActivity.getCurrentLink(this.activity).get("STATUSDS"), ValidaTokenActivity.getCurrentLink(this.activity).get("FINALSERIETOKEN"), ValidaTokenActivity.getCurrentLink(this.activity).get("INDICE") });
        }
    }
}
