/*
 * Registers the dev bundle configuration, both paperweight extensions and a lazily configured
 * reobfJar task that depends on jar and writes NAME-reobf.jar under build/libs, NAME being the
 * project name.
 */
package io.papermc.paperweight.userdev;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.file.RegularFile;
import org.gradle.api.provider.Provider;
import org.gradle.jvm.tasks.Jar;

/**
 * Stand-in for the paperweight userdev plugin: the dev bundle configuration, the project and
 * dependencies extensions and a reobfJar task that copies the jar task's output unchanged (no mappings here).
 */
public final class PaperweightUser implements Plugin<Project> {

    @Override
    public void apply(final Project project) {
        project.getConfigurations().create("paperweightDevelopmentBundle");
        project.getExtensions().create("paperweight", PaperweightUserExtension.class);
        project.getDependencies().getExtensions()
                .create("paperweight", PaperweightUserDependenciesExtension.class, project.getDependencies());

        final Provider<RegularFile> output = project.getLayout().getBuildDirectory()
                .file("libs/" + project.getName() + "-reobf.jar");
        project.getTasks().register("reobfJar", task -> {
            final var jar = project.getTasks().named("jar", Jar.class);
            task.dependsOn(jar);
            task.getInputs().file(jar.flatMap(Jar::getArchiveFile));
            task.getOutputs().file(output);
            task.doLast(t -> {
                try {
                    Files.copy(jar.get().getArchiveFile().get().getAsFile().toPath(),
                            output.get().getAsFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (final java.io.IOException e) {
                    throw new org.gradle.api.GradleException("reobfJar could not copy the jar", e);
                }
            });
        });
    }
}
