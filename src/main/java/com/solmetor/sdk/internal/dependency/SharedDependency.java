package com.solmetor.sdk.internal.dependency;

import com.solmetor.sdk.SDKPlugin;

import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

public record SharedDependency(
        VersionCatalog versionCatalog
) {

    @SneakyThrows
    public static SharedDependency build() {
        try (InputStream inputStream = SDKPlugin.class.getClassLoader().getResourceAsStream("minecraft.versions.toml")) {
            final VersionCatalog catalog = new VersionCatalogParser().parse(inputStream);
            return new SharedDependency(catalog);
        }
    }

    /**
     * Returns null for a name absent from the catalog. Keys are case-sensitive and must match the
     * TOML bundle names.
     */
    private List<Library> getBundle(String bundleName) {
        return versionCatalog.bundles().get(bundleName);
    }

    /**
     * @return an immutable list of testImplementation dependencies
     */
    public List<Library> getTestImplementation() {
        return getBundle("testimplementation");
    }

    /**
     * @return an immutable list of testRuntimeOnly dependencies
     */
    public List<Library> getTestRuntimeOnly() {
        return getBundle("testruntimeonly");
    }

    /**
     * @return an immutable list of compileOnly dependencies for minecraft
     */
    public List<Library> getMinecraftCompileOnly() {
        return getBundle("minecraft-compileonly");
    }

    /**
     * @return an immutable list of testImplementation dependencies for minecraft
     */
    public List<Library> getMinecraftTestImplementation() {
        return getBundle("minecraft-testimplementation");
    }

}
