package unnamed;

import java.util.Vector;

public class CsvUtil
{

    public CsvUtil()
    {
    }

    /**
     * Doubles c and '^', and writes control characters as '^' plus c+64, so tab (9) becomes "^I".
     */
    public static String escape(String s, char c)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        do
        {
            if(i >= s.length())
                break;
            char c1 = s.charAt(i);
            if(c1 == c || c1 == '^')
            {
                stringbuffer.append(c1);
                stringbuffer.append(c1);
            } else
            if(c1 < ' ')
            {
                stringbuffer.append('^');
                stringbuffer.append((char)(c1 + 64));
            } else
            {
                stringbuffer.append(c1);
            }
            i++;
        } while(true);
        return stringbuffer.toString();
    }

    /**
     * Numbers and Booleans go bare and all else is quoted, so {1, a"b, true} gives 1,"a""b",true.
     * A null element throws NullPointerException.
     */
    public static String toCsv(Object aobj[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < aobj.length; i++)
        {
            if(i != 0)
                stringbuffer.append(',');
            Object obj = aobj[i];
            if((obj instanceof Number) || (obj instanceof Boolean))
            {
                stringbuffer.append(obj.toString());
            } else
            {
                stringbuffer.append('"');
                stringbuffer.append(escape(obj.toString(), '"'));
                stringbuffer.append('"');
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Unquoted fields end at the next comma and are trimmed, and quoted ones undo escape(). A
     * trailing comma adds no empty field, and empty input gives an empty array.
     */
    public static String[] parseCsv(String s)
    {
        Vector vector = new Vector();
        int i = 0;
        int j = s.length();
        label0:
        do
        {
            while(i < j && s.charAt(i) <= ' ') 
                i++;
            if(i >= j)
                break;
            if(s.charAt(i) != '"')
            {
                int k = s.indexOf(44, i);
                if(k == -1)
                {
                    vector.addElement(s.substring(i).trim());
                    break;
                }
                vector.addElement(s.substring(i, k).trim());
                i = k + 1;
                continue;
            }
            i++;
            StringBuffer stringbuffer = new StringBuffer();
            do
            {
                if(i >= j)
                    throw new RuntimeException("Closing quote expected at " + i + " line: " + s);
                char c1 = s.charAt(i++);
                // "^^" yields '^', and '^' plus any other character yields that character minus
                // 64.
                if(c1 == '^' && i < j)
                {
                    char c2 = s.charAt(i++);
                    stringbuffer.append(c2 != '^' ? (char)(c2 - 64) : c2);
                    continue;
                }
                if(c1 == '"')
                {
                    // A doubled quote stands for one quote character.
                    if(i == j || s.charAt(i) != '"')
                    {
                        vector.addElement(stringbuffer.toString());
                        do
                            if(i >= j || s.charAt(i) > ' ')
                                break;
                        while(++i > 0);
                        if(i >= j)
                            break label0;
                        // Only whitespace may follow a closing quote before the comma.
                        if(s.charAt(i) != ',')
                            throw new RuntimeException("Comma expected at " + i + " line: " + s);
                        i++;
                        continue label0;
                    }
                    i++;
                }
                stringbuffer.append(c1);
            } while(true);
        } while(true);
        String as[] = new String[vector.size()];
        for(int l = 0; l < as.length; l++)
            as[l] = (String)vector.elementAt(l);

        return as;
    }
}
