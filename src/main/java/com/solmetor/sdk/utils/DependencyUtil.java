/*
 * Registers Library notations with a Gradle project's dependency handler, either in one named
 * configuration or in both compileOnly and testImplementation, and logs each addition at info
 * level.
 */
package com.solmetor.sdk.utils;

import com.solmetor.sdk.internal.dependency.DependencyConfiguration;
import com.solmetor.sdk.internal.dependency.Library;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.gradle.api.Project;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class DependencyUtil {

    public static void addCompileOnlyAndTestImplementationDependencies(
            Project project,
            Collection<Library> libraries
    ) {
        libraries.forEach(library -> addCompileOnlyAndTestImplementationDependency(
                project,
                library
        ));
    }

    /**
     * A compileOnly dependency is not on the test classpath, so the same library is also added to
     * testImplementation to make it usable in tests.
     */
    public static void addCompileOnlyAndTestImplementationDependency(Project project, Library library) {
        addDependency(project, DependencyConfiguration.COMPILE_ONLY, library);
        addDependency(project, DependencyConfiguration.TEST_IMPLEMENTATION, library);
    }

    /**
     * Adds the libraries in the collection's iteration order, all to the single given
     * configuration.
     */
    public static void addDependencies(Project project, DependencyConfiguration configuration, Collection<Library> libraries) {
        libraries.forEach(library -> addDependency(
                project,
                configuration,
                library
        ));
    }

    public static void addDependency(Project project, DependencyConfiguration configuration, Library library) {
        log.info(
                "Adding dependency: {} to configuration: {}",
                library.dependencyNotation(),
                configuration.getConfigurationName()
        );
        // Passes the configuration's name and the notation string, which Gradle parses itself.
        project.getDependencies().add(
                configuration.getConfigurationName(),
                library.dependencyNotation()
        );
    }

}
