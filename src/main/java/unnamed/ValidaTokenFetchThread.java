/*
 * Background thread that submits the token to the server and reads the reply.
 */
package unnamed;

import android.util.Log;

import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.helpers.Http;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ValidaTokenFetchThread extends Thread {
    final ValidaTokenActivity activity;
    final String[] strings;

    public ValidaTokenFetchThread(ValidaTokenActivity activity, String[] strings) {
        this.activity = activity;
        this.strings = strings;
    }

    @Override
    public void run() {
        // Each map collects the child tags of one LINK element, keyed by tag name.
        List<Map> links = new ArrayList<Map>();
        boolean inLink = false;
        Map map = new HashMap();

        try {
            // The request uses the ACTION, ID and OP values of the activity's current link
            // together with the token strings.
            String xml = Http.postIDOPNoCache(ValidaTokenActivity.getCurrentLink(activity).get("ACTION"), ValidaTokenActivity.getCurrentLink(activity).get("ID"), ValidaTokenActivity.getCurrentLink(activity).get("OP"), strings);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The reply is trimmed, because leading whitespace before the XML declaration makes
            // the parser fail.
            parser.setInput(new StringReader(xml.trim()));

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("LINK")) {
                    inLink = true;
                    map = new HashMap();
                    // Advancing past the LINK start tag keeps LINK itself from being stored as a
                    // child.
                    parser.next();
                }

                // Each child is read as start tag, text, end tag. For example,
                // <ID_SERV>X</ID_SERV> stores ID_SERV=X and leaves the parser on that child's end
                // tag, so the check below sees it. A child with nested elements or no text would
                // not read correctly.
                if (inLink && parser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    parser.next();
                    String text = parser.getText();
                    parser.next();
                    map.put(tagName, text);
                }

                // Only the closing LINK tag adds the map to the list, so an unterminated LINK is
                // dropped.
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("LINK")) {
                    links.add(map);
                    inLink = false;
                }
            }

            // O último link com ID_SERV igual a LOGON_TOKEN_OBRIG prevalece
            for (Map item : links) {
                if (item.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
                    // If no link matches, the current link stays as it was.
                    ValidaTokenActivity.setCurrentLink(activity, item);
                }
            }
        } catch (IOException e) {
            // Network and I/O errors are only logged, with the activity's tag. Parsing and all
            // other errors go to ErrorLogger. In both cases the current link is left unchanged.
            Log.e(ValidaTokenActivity.getTag(), e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao enviar iToken de chaveiro", e);
        }
    }
}
