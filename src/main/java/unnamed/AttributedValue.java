package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named value with optional string attributes; the table is created on the first non-null set.
 */
public class AttributedValue
{
    String name;
    Object value;
    Hashtable attributes;

    /**
     * A String[] value and the attribute table get fresh copies, so edits to either object stay
     * separate. Any other value is shared.
     */
    public AttributedValue(AttributedValue attributedvalue)
    {
        this(attributedvalue.name);
        if(attributedvalue.value instanceof String[])
        {
            String[] as = new String[((String[])attributedvalue.value).length];
            System.arraycopy((String[])attributedvalue.value, 0, as, 0, as.length);
            value = as;
        } else
        {
            value = attributedvalue.value;
        }
        if(attributedvalue.attributes != null)
        {
            attributes = new Hashtable();
            Enumeration enumeration = attributedvalue.attributes.keys();
            while(enumeration.hasMoreElements()) 
            {
                String s = (String)enumeration.nextElement();
                attributes.put(s, attributedvalue.attributes.get(s));
            }
        }
    }

    public AttributedValue(String s)
    {
        name = s;
    }

    public Enumeration attributeNames()
    {
        return attributes == null ? new Hashtable().keys() : attributes.keys();
    }

    /**
     * A null value removes the attribute and never creates the table.
     */
    public void setAttribute(String s, String s1)
    {
        if(attributes == null)
        {
            if(s1 == null)
                return;
            attributes = new Hashtable();
        }
        if(s1 == null)
            attributes.remove(s);
        else
            attributes.put(s, s1);
    }

    public void setValue(Object obj)
    {
        value = obj;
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

    public String getAttribute(String s)
    {
        return attributes == null ? null : (String)attributes.get(s);
    }

    /**
     * Substring test, so "b" also matches a type of "ab".
     */
    public boolean hasType(String s)
    {
        String s1 = getAttribute("type");
        return s1 == null ? false : s1.indexOf(s) != -1;
    }

    public void setTypeFlag(String s, boolean flag)
    {
        if(hasType(s) == flag)
            return;
        String s1 = getAttribute("type");
        if(flag)
        {
            if(s1 == null || s1.length() == 0)
                s1 = s;
            else
                s1 = s1 + "," + s;
        } else
        {
            // Removal drops the match plus one neighbour: the character before it or, at the
            // start, the one after. "a,b,c" without "b" gives "a,c".
            int i = s1.indexOf(s);
            if(i > 0)
                i--;
            if(i != -1)
                s1 = s1.substring(0, i) + s1.substring(Math.min(i + s.length() + 1, s1.length()));
        }
        setAttribute("type", s1);
    }
}
