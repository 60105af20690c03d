package start;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the J2ME layer (javax.microedition.*) is loaded in the sandbox too:
 * Robolectric never loads javax.* there, so the layer's views would extend the plain android-all
 * classes instead of the sandbox's and fail verification. The configuration Robolectric builds is
 * copied (its fields, by reflection: 4.18.1) into one that also acquires the layer.
 */
public class LayerTestRunner extends RobolectricTestRunner {

	public LayerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	private static Object field(InstrumentationConfiguration config, String name) throws ReflectiveOperationException {
		Field field = InstrumentationConfiguration.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(config);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration c = super.createClassLoaderConfig(method);
		try {
			return new InstrumentationConfiguration((Map<String, String>) field(c, "classNameTranslations"),
					(Collection) field(c, "interceptedMethods"), (Collection<String>) field(c, "instrumentedPackages"),
					(Collection<String>) field(c, "instrumentedClasses"), (Collection<String>) field(c, "classesToNotAcquire"),
					(Collection<String>) field(c, "packagesToNotAcquire"), (Collection<String>) field(c, "classesToNotInstrument"),
					(Collection<String>) field(c, "packagesToNotInstrument"), (String) field(c, "classesToNotInstrumentRegex")) {
				@Override
				public boolean shouldAcquire(String name) {
					return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
				}
			};
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
