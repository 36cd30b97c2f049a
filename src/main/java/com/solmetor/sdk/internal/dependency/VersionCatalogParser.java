/*
 * Reads a TOML version catalog in two stages. Jackson's TOML mapper first deserializes the stream
 * into raw records through Lombok builders. toVersionCatalog then resolves each library's version
 * reference against the versions table and groups the resolved libraries into bundles. Libraries
 * whose reference or version is missing are logged and left out.
 */
package com.solmetor.sdk.internal.dependency;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.dataformat.toml.TomlMapper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.SneakyThrows;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class VersionCatalogParser {

    @SneakyThrows
    public VersionCatalog parse(InputStream inputStream) {
        final TomlMapper mapper = new TomlMapper();
        final RawVersionCatalog rawVersionCatalog = mapper.readValue(inputStream, RawVersionCatalog.class);
        return rawVersionCatalog.toVersionCatalog();
    }

    @Builder
    @JsonDeserialize(
            builder = RawLibrary.RawLibraryBuilder.class
    )
    record RawLibrary(
            String module,
            Map<String, String> version
    ) {

        /**
         * The empty prefix lets Jackson match TOML keys such as module and version directly to the
         * builder methods Lombok generates.
         */
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class RawLibraryBuilder {
        }
    }

    @JsonDeserialize(builder = RawVersionCatalog.RawVersionCatalogBuilder.class)
    @Builder
    @Value
    static class RawVersionCatalog {

        Map<String, String> versions;

        Map<String, RawLibrary> libraries;

        /**
         * Defaults to an empty map so that a catalog without a bundles table still converts.
         */
        @Builder.Default
        Map<String, List<String>> bundles = new HashMap<>();

        public VersionCatalog toVersionCatalog() {
            final Map<String, Library> libs = HashMap.newHashMap(libraries.size());

            libraries.forEach((name, rawLib) -> {
                // Only the ref form of version is read. For example, version = { ref = "x" } with
                // versions.x = "1.2" yields the notation module + ":1.2".
                final String versionRef = rawLib.version().get("ref");
                if (versionRef == null) {
                    log.warn("Missing version ref for {}", name);
                    return;
                }

                final String version = versions.get(versionRef);
                if (version == null) {
                    log.warn("Missing version for {} ref {}", name, versionRef);
                    return;
                }

                libs.put(name, new Library(rawLib.module() + ":" + version));

            });

            final Map<String, List<Library>> libraryBundles = HashMap.newHashMap(bundles.size());
            bundles.forEach((name, libsList) -> {
                // A bundle entry naming a skipped or unknown library becomes a null element,
                // because toList accepts nulls.
                final List<Library> convertedLibs = libsList.stream()
                        .map(libs::get)
                        .toList();
                libraryBundles.put(name, convertedLibs);
            });

            return new VersionCatalog(libs, libraryBundles);
        }

        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class RawVersionCatalogBuilder {
        }
    }

}
