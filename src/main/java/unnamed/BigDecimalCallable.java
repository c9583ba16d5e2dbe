/*
 * Exposes MetricsSender.getValue() as a raw Callable whose call() returns that BigDecimal through
 * computeValue().
 */
package unnamed;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

final class BigDecimalCallable implements Callable {
    @Override
    public Object call() {
        return computeValue();
    }

    public BigDecimal computeValue() {
        return MetricsSender.getValue();
    }
}
