package javax.microedition;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests of the J2ME layer: Robolectric leaves every javax.* class to the JVM's
 * class loader, outside its Android sandbox, so this runner has the sandbox load
 * javax.microedition.* (the layer, and the tests in its packages) too.
 */
public class LayerTestRunner extends RobolectricTestRunner {
    public LayerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        try {
            return new LayerConfiguration(super.createClassLoaderConfig(method));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class LayerConfiguration extends InstrumentationConfiguration {
        LayerConfiguration(InstrumentationConfiguration c) throws ReflectiveOperationException {
            super(get(c, "classNameTranslations"), get(c, "interceptedMethods"), get(c, "instrumentedPackages"),
                    get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
                    get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
                    get(c, "classesToNotInstrumentRegex"));
        }

        @SuppressWarnings("unchecked")
        private static <T> T get(InstrumentationConfiguration c, String name) throws ReflectiveOperationException {
            Field field = InstrumentationConfiguration.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(c);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LayerConfiguration && super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode() + 1;
        }
    }
}
