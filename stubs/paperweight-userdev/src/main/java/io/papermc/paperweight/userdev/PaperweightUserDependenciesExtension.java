/*
 * Builds group:dev-bundle:version coordinates through the injected dependency handler.
 */
package io.papermc.paperweight.userdev;

import javax.inject.Inject;

import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.dsl.DependencyHandler;

/**
 * Stand-in for paperweight's dependencies extension: only the dev bundle dependency.
 */
public class PaperweightUserDependenciesExtension {

    private final DependencyHandler dependencies;

    @Inject
    public PaperweightUserDependenciesExtension(final DependencyHandler dependencies) {
        this.dependencies = dependencies;
    }

    public Dependency devBundleDependency(final String group, final String version) {
        return dependencies.create(group + ":dev-bundle:" + version);
    }
}
