/*
 * Parses a small TOML catalog from an in-memory UTF-8 stream and checks that only libraries whose
 * version.ref names a declared version become Library entries.
 */
package com.solmetor.sdk.internal.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VersionCatalogParserTest {

    @Test
    void buildsLibrariesAndLeavesOutUnresolvedOnes() {
        final String toml = """
                [versions]
                a = "1.2"

                [libraries]
                good = { module = "g:a", version.ref = "a" }
                unknownRef = { module = "g:b", version.ref = "missing" }
                noRef = { module = "g:c", version = { strictly = "3" } }

                [bundles]
                all = ["good", "unknownRef", "noRef"]
                """;
        final VersionCatalog catalog = new VersionCatalogParser()
                .parse(new ByteArrayInputStream(toml.getBytes(StandardCharsets.UTF_8)));

        // good resolves to g:a joined with version a, 1.2, giving g:a:1.2; unknownRef points to an
        // undeclared version and noRef has no ref, so both are dropped.
        assertEquals(Map.of("good", new Library("g:a:1.2")), catalog.libraries());
        // Bundle entries keep their positions, so the two unresolved names appear as nulls after
        // the resolved library.
        assertEquals(Arrays.asList(new Library("g:a:1.2"), null, null), catalog.bundles().get("all"));
    }
}
