/*
 * Posts the token arguments to the service named by the ACTION, ID and OP entries of the
 * activity's current link, then scans the XML reply for LINK elements and collects each one's
 * child elements as name-to-text maps. A link whose ID_SERV is LOGON_TOKEN_APP replaces the
 * activity's current link. I/O failures are logged under the activity's tag, and any other failure
 * goes to ErrorLogger.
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

public class TokenFetchThread extends Thread {

    final ValidaTokenActivity activity;
    final String[] args;

    public TokenFetchThread(ValidaTokenActivity activity, String[] args) {
        this.activity = activity;
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        int inLink = 0;
        List pages = new ArrayList();
        Map page = new HashMap();
        try {
            String response = Http.postIDOPNoCache(ValidaTokenActivity.getCurrentLink(activity).get("ACTION"),
                ValidaTokenActivity.getCurrentLink(activity).get("ID"),
                ValidaTokenActivity.getCurrentLink(activity).get("OP"), args);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(response.trim()));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("LINK")) {
                    inLink = 1;
                    page = new HashMap();
                    // Steps past the LINK start tag so the child check below does not record LINK
                    // itself as a field.
                    parser.next();
                }
                if (inLink != 0 && parser.getEventType() == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    // Expects each child to hold only text: for <ID_SERV>LOGON_TOKEN_APP</ID_SERV>
                    // this stores ID_SERV mapped to LOGON_TOKEN_APP and leaves the parser on the
                    // child's end tag.
                    parser.next();
                    String nodeValue = parser.getText();
                    parser.next();
                    page.put(nodeName, nodeValue);
                }
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("LINK")) {
                    pages.add(page);
                    inLink = 0;
                }
            }
            for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
                Map m = (Map)iterator.next();
                // The loop has no break, so when several links match, the last one wins.
                if (((String)m.get("ID_SERV")).equals("LOGON_TOKEN_APP"))
                    ValidaTokenActivity.setCurrentLink(activity, m);
            }
        } catch (IOException e) {
            Log.e(ValidaTokenActivity.getTag(), e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.log("Erro ao enviar iToken de aplicativo", e);
        }
    }
}
