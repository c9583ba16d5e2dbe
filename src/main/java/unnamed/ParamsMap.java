/*
 * A string map that is created holding the given app version under one fixed key.
 */
package unnamed;

import java.util.HashMap;

final class ParamsMap extends HashMap<String, String>
{
    final String value;

    ParamsMap (final String appVersion)
    {
        value = appVersion;
        put("20919", value);
    }
}
