package com.valvator.f2k;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopstub.ShopStub;

/**
 * Robolectric with the shop's stand-ins (stubs/server) running. Apache's HTTP client is loaded
 * from its own jars, as the app ships it, not from the few classes of it that android-all holds.
 */
public class ShopTestRunner extends RobolectricTestRunner {

    static {
        ShopStub.startOnce();
    }

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
