/*
 * Parsed catalog: resolved libraries by name, plus named bundles of them.
 */
package com.solmetor.sdk.internal.dependency;

import java.util.List;
import java.util.Map;

public record VersionCatalog(
        Map<String, Library> libraries,

        Map<String, List<Library>> bundles
) {
}
