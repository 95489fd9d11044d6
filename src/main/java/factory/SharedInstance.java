package factory;

import lazy.LazyHolder;

public abstract class SharedInstance {
    /**
     * A single static holder that uses ValueFactory as its supplier.
     */
    public static final LazyHolder sharedInstance = new LazyHolder(new ValueFactory());
}
