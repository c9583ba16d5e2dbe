/*
 * Defers a MetricsSender.send call with the given amount and field map until the Runnable runs, on
 * whatever thread runs it.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;

final class LogRunnable implements Runnable
{
    final HashMap fields;
    final BigDecimal amount;

    LogRunnable (final BigDecimal amount, final HashMap fields)
    {
        this.amount = amount;
        this.fields = fields;
    }

    @Override public void run()
    {
        MetricsSender.send(amount, fields);
    }
}
