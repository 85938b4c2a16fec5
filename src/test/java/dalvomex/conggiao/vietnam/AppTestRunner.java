package dalvomex.conggiao.vietnam;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, leaving org.apache.http to httpclient (android-all's old copies of those classes
 * break its HTTPS) and the stub server to the JVM, which keeps one running for all tests.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Each test gets a fresh instrumenting class loader; packages left to the JVM loader keep
        // one copy, so the static server in stubs.server survives across tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("stubs.server.").build();
    }
}
