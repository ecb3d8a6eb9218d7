package com.mm.dogidentifier;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * FileProvider keeps the folders it shares in a static cache, which in one JVM still points at an
 * earlier test's app folders. A test that hands out camera files forgets them first.
 */
public class FileProviderRule extends ExternalResource {

    @Override
    protected void before() {
        // Reads the private static field by name. If the library renames it, this throws.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        cache.clear();
    }
}
