/*
 * Converts between arrays of values and single comma-separated lines. toCsv writes numbers and
 * booleans bare and quotes everything else after escape. parseCsv reverses that encoding: it
 * undoes caret escapes and doubled quotes inside quoted fields, trims unquoted ones and returns
 * every field as a String.
 */
package unnamed;

import java.util.Vector;

public class CsvUtil
{

    public CsvUtil()
    {
    }

    /**
     * Doubles quote and '^', and writes control characters as '^' plus their code + 64, so tab (9)
     * becomes "^I".
     */
    public static String escape(String text, char quote)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        do
        {
            if(i >= text.length())
                break;
            char ch = text.charAt(i);
            if(ch == quote || ch == '^')
            {
                stringbuffer.append(ch);
                stringbuffer.append(ch);
            } else
            if(ch < ' ')
            {
                stringbuffer.append('^');
                stringbuffer.append((char)(ch + 64));
            } else
            {
                stringbuffer.append(ch);
            }
            i++;
        } while(true);
        return stringbuffer.toString();
    }

    public static String toCsv(Object values[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < values.length; i++)
        {
            if(i != 0)
                stringbuffer.append(',');
            Object value = values[i];
            // Numbers and booleans stay unquoted, so parseCsv returns them as trimmed text such as
            // "42" or "true".
            if((value instanceof Number) || (value instanceof Boolean))
            {
                stringbuffer.append(value.toString());
            } else
            {
                stringbuffer.append('"');
                stringbuffer.append(escape(value.toString(), '"'));
                stringbuffer.append('"');
            }
        }

        return stringbuffer.toString();
    }

    public static String[] parseCsv(String line)
    {
        Vector vector = new Vector();
        int i = 0;
        int j = line.length();
        label0:
        do
        {
            // Characters at or below space are skipped before each field, which also covers the
            // space after a comma.
            while(i < j && line.charAt(i) <= ' ') 
                i++;
            if(i >= j)
                break;
            // An unquoted field runs to the next comma and cannot itself contain one. A trailing
            // comma yields no empty last field, so "a," parses to one field.
            if(line.charAt(i) != '"')
            {
                int k = line.indexOf(',', i);
                if(k == -1)
                {
                    vector.addElement(line.substring(i).trim());
                    break;
                }
                vector.addElement(line.substring(i, k).trim());
                i = k + 1;
                continue;
            }
            i++;
            StringBuffer stringbuffer = new StringBuffer();
            do
            {
                if(i >= j)
                    throw new RuntimeException("Closing quote expected at " + i + " line: " + line);
                char ch = line.charAt(i++);
                // Reverses escape: "^I" becomes 'I' minus 64, a tab, and "^^" becomes a single
                // caret.
                if(ch == '^' && i < j)
                {
                    char escaped = line.charAt(i++);
                    stringbuffer.append(escaped != '^' ? (char)(escaped - 64) : escaped);
                    continue;
                }
                if(ch == '"')
                {
                    // A quote followed by another quote is a literal quote; otherwise the field
                    // ends, so "a""b" gives a"b.
                    if(i == j || line.charAt(i) != '"')
                    {
                        vector.addElement(stringbuffer.toString());
                        do
                            if(i >= j || line.charAt(i) > ' ')
                                break;
                        while(++i > 0);
                        if(i >= j)
                            break label0;
                        // After the closing quote, only whitespace may come before the comma or
                        // the end of the line; anything else throws.
                        if(line.charAt(i) != ',')
                            throw new RuntimeException("Comma expected at " + i + " line: " + line);
                        i++;
                        continue label0;
                    }
                    i++;
                }
                stringbuffer.append(ch);
            } while(true);
        } while(true);
        String fields[] = new String[vector.size()];
        for(int l = 0; l < fields.length; l++)
            fields[l] = (String)vector.elementAt(l);

        return fields;
    }
}
