package factory;

import supplier.ProviderSupplier;
import value.SharedValue;

/**
 * Builds a new SharedValue on every create() call.
 */
public final class ValueFactory implements ProviderSupplier {
    @Override // supplier.ProviderSupplier
    public final Object create() {
        return new SharedValue();
    }
}
