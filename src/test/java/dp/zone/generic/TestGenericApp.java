/*
 * Clears FileProvider's static path cache every time the application starts in a test run.
 */
package dp.zone.generic;

import android.content.Context;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * GenericApp for the tests. FileProvider keeps each authority's folders in a static cache, which
 * would hold the first test's data folder for every later test in the JVM: each test empties it
 * before the providers start.
 */
public class TestGenericApp extends GenericApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // sCache is a private static field of FileProvider, reached by reflection after super
            // has attached the base context.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, the application start fails rather than keeping
            // stale folders.
            throw new IllegalStateException(e);
        }
    }
}
