/*
 * Holds a named value plus an optional table of string attributes. The attribute "type" is treated
 * as a comma-separated list of flags. The table is created lazily on the first non-null
 * setAttribute, so every reader checks it for null. hasType and setTypeFlag build on getAttribute
 * and setAttribute to edit that list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributedValue
{
    String name;
    Object value;
    Hashtable attributes;

    /**
     * Copies a String[] value element by element and rebuilds the attribute table, so later edits
     * to either table or to such an array do not reach the other. Any other value object stays
     * shared.
     */
    public AttributedValue(AttributedValue other)
    {
        this(other.name);
        if(other.value instanceof String[])
        {
            String[] copy = new String[((String[])other.value).length];
            System.arraycopy((String[])other.value, 0, copy, 0, copy.length);
            value = copy;
        } else
        {
            value = other.value;
        }
        if(other.attributes != null)
        {
            attributes = new Hashtable();
            Enumeration enumeration = other.attributes.keys();
            while(enumeration.hasMoreElements()) 
            {
                String key = (String)enumeration.nextElement();
                attributes.put(key, other.attributes.get(key));
            }
        }
    }

    public AttributedValue(String name)
    {
        this.name = name;
    }

    public Enumeration attributeNames()
    {
        return attributes == null ? new Hashtable().keys() : attributes.keys();
    }

    /**
     * A null attributeValue removes the key. On an object with no table yet, it returns without
     * creating one.
     */
    public void setAttribute(String key, String attributeValue)
    {
        if(attributes == null)
        {
            if(attributeValue == null)
                return;
            attributes = new Hashtable();
        }
        if(attributeValue == null)
            attributes.remove(key);
        else
            attributes.put(key, attributeValue);
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return name + (attributes == null ? "" : ";" + attributes) + ":" + value;
    }

    public String getAttribute(String key)
    {
        return attributes == null ? null : (String)attributes.get(key);
    }

    public boolean hasType(String type)
    {
        String types = getAttribute("type");
        // Matches by plain substring search over the whole list text.
        return types == null ? false : types.indexOf(type) != -1;
    }

    public void setTypeFlag(String type, boolean present)
    {
        if(hasType(type) == present)
            return;
        String types = getAttribute("type");
        if(present)
        {
            if(types == null || types.length() == 0)
                types = type;
            else
                types = types + "," + type;
        } else
        {
            // Removes the entry together with one neighbouring comma, the one before it unless the
            // entry is first. Removing "b" from "a,b,c" cuts ",b" and gives "a,c"; removing "a"
            // from "a,b" cuts "a," and gives "b".
            int i = types.indexOf(type);
            if(i > 0)
                i--;
            if(i != -1)
                types = types.substring(0, i) + types.substring(Math.min(i + type.length() + 1, types.length()));
        }
        setAttribute("type", types);
    }
}
