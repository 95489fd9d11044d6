package factory;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SharedInstance {
    /**
     * A single static holder that uses DatabaseDispatchersFactory as its supplier.
     */
    public static final Lazy sharedInstance = LazyKt.lazy(new DatabaseDispatchersFactory());
}
