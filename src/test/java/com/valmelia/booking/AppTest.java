package com.valmelia.booking;

import com.valmelia.booking.lib.services.Injector;

import java.lang.reflect.Field;

import keystore.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests run in the app as its Application class starts it, once per test, on a device whose key
 * store is the stand-in. Injector.init runs once per process, so each test's end forgets the
 * injector of that test's application.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            AndroidKeyStoreStandIn.install();
        }
    }

    @After
    public void forgetInjector() throws Exception {
        Field instance = Injector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
