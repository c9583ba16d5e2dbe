package unnamed;

/**
 * Keys and values are kept as two separate arrays, stored and returned as passed, with no copying.
 */
public class StringArrayHolder
{
    private String[] values;

    /**
     * @return the values
     */
    public String[] getValues ()
    {
        return values;
    }

    /**
     * @param values the values to set
     */
    public void setValues (String[] values)
    {
        this.values = values;
    }

    /**
     * @return the keys
     */
    public String[] getKeys ()
    {
        return keys;
    }

    /**
     * @param keys the keys to set
     */
    public void setKeys (String[] keys)
    {
        this.keys = keys;
    }

    private String[] keys;

}
