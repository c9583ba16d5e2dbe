/*
 * Static card-number checks. One compares the first six characters with the lines of a text asset;
 * the others check only lengths and spacing, and one of them shows an alert when the format is
 * wrong. Private helpers also read a stored registration id and send a tracker event.
 */
package unnamed;

import android.app.Activity;

import com.daldadex.profilemanager.Helper;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CardUtils {

    /**
     * Compares each whole line of the UTF-8 asset with the number's first six characters and
     * returns true on the first match. A missing or unreadable asset is logged and returns false.
     * A number shorter than six characters throws, because only IOException is caught.
     */
    public static Boolean isPrefixInAssets(Activity ctx, String cardNumber, String assetFileName) {

        String line;

        try {
            InputStream is = ctx.getAssets().open(assetFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            while ((line = br.readLine()) != null) {
                if (line.equals(cardNumber.substring(0, 6))) {
                    is.close();
                    br.close();
                    return true;
                }
            }

            is.close();
            br.close();

        } catch (IOException ioe) {
            AppLogger.error("CardApp Error Log", "Arquivo " + assetFileName + " não encontrado - " + ioe.getMessage());
            return false;
        }

        return false;
    }

    public static Boolean isValidCardNumber(Activity ctx, String cardNumber) {

        // Input of any other length returns false with no alert. Example: "1234 5678 9012 3456"
        // splits into four groups of four and passes; the characters inside each group are not
        // checked.
        if (cardNumber.length() == 19) {
            // expects four groups of four digits separated by spaces
            String[] cardSplit = cardNumber.split(" ");
            if(cardSplit.length == 4 )
            {
                if( cardSplit[0].length() == 4 && cardSplit[1].length() == 4
                        && cardSplit[2].length() == 4
                        && cardSplit[3].length() == 4 )
                {
                    return true;
                } else {
                    AlertHelper.show(ctx, "", "Número do cartão inválido!");
                    return false;
                }
            } else {
                AlertHelper.show(ctx, "", "Número do cartão inválido!");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks length only, so any four characters pass.
     */
    public static Boolean isFourDigits(String value) {

        if (value.length() == 4) {
            return true;
        } else {
            return false;
        }
    }

    private static String loadProfileToken(Activity activity) {
        String profile;
        Helper.x(activity);
        profile = Helper.a();

        return profile;
    }

    private static String getRegistrationId(Activity activity) {

        String registrationId = PrefUtils.getString(activity.getBaseContext(), "registration_id");

        // Only a non-null value is examined; a null from PrefUtils is returned unchanged.
        if (registrationId != null && registrationId.isEmpty()) {
            registrationId = "";
        }

        return registrationId;
    }

    private static void sendLoginTracker(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("&cd", "Login");
        GoogleAnalyticsUtils.sendTracker(params, activity);
    }
}
