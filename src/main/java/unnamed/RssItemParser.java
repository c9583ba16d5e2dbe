/*
 * Reads RSS-style items one at a time from a pull tokenizer, returning each as an array of five
 * strings. readItem skips to the next element named item, with or without a prefix, then fills
 * slots from its children, using collectText to flatten each child's text. The tokenizer keeps its
 * position, so repeated calls walk through the items in order.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public class RssItemParser
{
    /**
     * The literals 1 to 4 used below stand for these event types.
     */
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;
    PullTokenizer parser;

    public RssItemParser(Reader reader) throws IOException
    {
        parser = new PullTokenizer(reader);
    }

    void collectText(StringBuffer stringbuffer) throws IOException
    {
        // Reads up to the end tag of the current element. Nested start tags recurse so their own
        // end tags are consumed there, and text at every depth is appended in document order.
        while(parser.next() != 3)
        {
            switch(parser.getEventType())
            {
            case 2:
                collectText(stringbuffer);
                break;

            case 4:
                stringbuffer.append(parser.getText());
                break;
            }
        }
    }

    public String[] readItem() throws IOException
    {
        // Slots are 0 title, 1 link, 2 description, 3 date and 4 author. A missing child leaves
        // null, and a repeated child overwrites the earlier text.
        String[] as = new String[5];
        do
        {
            if(parser.next() == 1)
                break;
            if(parser.getEventType() == 2)
            {
                String s = parser.getName().toLowerCase();
                if(!s.equals("item") && !s.endsWith(":item"))
                    continue;
                do
                {
                    // The end tag reached here closes the item, since each child's end tag was
                    // already consumed by collectText.
                    if(parser.next() == 3)
                        break;
                    if(parser.getEventType() == 2)
                    {
                        String s1 = parser.getName().toLowerCase();
                        // A prefix is dropped, so dc:date fills the date slot.
                        int i = s1.indexOf(":");
                        if(i != -1)
                            s1 = s1.substring(i + 1);
                        StringBuffer stringbuffer = new StringBuffer();
                        collectText(stringbuffer);
                        String s2 = stringbuffer.toString();
                        if(s1.equals("title"))
                            as[0] = s2;
                        else
                        if(s1.equals("link"))
                            as[1] = s2;
                        else
                        if(s1.equals("description"))
                            as[2] = s2;
                        else
                        if(s1.equals("date"))
                            as[3] = s2;
                        else
                        if(s1.equals("author"))
                            as[4] = s2;
                    }
                } while(true);
                return as;
            }
        } while(true);
        // Null means the document ended with no further item.
        return null;
    }
}
