/*
 * Posts an SMS token request on a worker thread, using the ACTION, ID and OP entries of the
 * activity's current link plus the caller's params, then parses the XML reply. Top-level phone
 * fields are stored on the activity and LINK entries are collected as maps. The map whose ID_SERV
 * is LOGON_TOKEN_SMS becomes the new current link, and every activity setter runs on this thread.
 */
package unnamed;

import android.util.Log;

import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.helpers.Http;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmsTokenThread extends Thread {
    final ValidaTokenActivity activity;
    final String[] params;

    public SmsTokenThread(ValidaTokenActivity activity, String[] params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        // links is replaced at each LINK, so every list entry is a separate map.
        boolean isLink = false;
        List linksSkin = new ArrayList();
        Map links = new HashMap();

        try {
            String resposta = Http.postIDOPNoCache(ValidaTokenActivity.getCurrentLink(activity).get("ACTION"),
                    ValidaTokenActivity.getCurrentLink(activity).get("ID"),
                    ValidaTokenActivity.getCurrentLink(activity).get("OP"),
                    params);

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);

            XmlPullParser parser = parserFactory.newPullParser();
            // Trimming removes leading whitespace, because XML parsers reject text placed before
            // an XML declaration.
            parser.setInput(new StringReader(resposta.trim()));

            // DDDSMS/TELEFONESMS are read outside LINK elements; each LINK's children become one map
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("LINK")) {
                        isLink = true;
                        links = new HashMap();
                        parser.next();
                    }
                    if (!isLink && parser.getName().equals("DDDSMS")) {
                        parser.next();
                        ValidaTokenActivity.setDddSms(activity, parser.getText());
                        parser.next();
                    }
                    if (!isLink && parser.getName().equals("TELEFONESMS")) {
                        parser.next();
                        ValidaTokenActivity.setTelefoneSms(activity, parser.getText());
                        parser.next();
                    }
                }
                // The child's name becomes the key and its text the value, and the second next()
                // stops on the child's end tag; for example <ID_SERV>LOGON_TOKEN_SMS</ID_SERV>
                // stores ID_SERV mapped to LOGON_TOKEN_SMS.
                if (isLink && parser.getEventType() == XmlPullParser.START_TAG) {
                    String key = parser.getName();
                    parser.next();
                    String value = parser.getText();
                    parser.next();
                    links.put(key, value);
                }
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("LINK")) {
                    linksSkin.add(links);
                    isLink = false;
                }
            }

            Iterator iterator = linksSkin.iterator();
            while (iterator.hasNext()) {
                Map linkMap = (Map) iterator.next();
                // Each match overwrites the current link, so the last LOGON_TOKEN_SMS entry wins;
                // with no match the current link stays unchanged.
                if (((String) linkMap.get("ID_SERV")).equals("LOGON_TOKEN_SMS")) {
                    ValidaTokenActivity.setCurrentLink(activity, linkMap);
                }
            }
        } catch (IOException e) {
            // IOException is logged under the activity's tag, and any other exception, parse
            // errors included, goes to ErrorLogger. Values already set on the activity are kept.
            Log.e(ValidaTokenActivity.getTag(), e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.log("Erro ao enviar iToken de SMS", e);
        }
    }
}
