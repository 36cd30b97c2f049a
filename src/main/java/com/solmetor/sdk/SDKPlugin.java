package com.solmetor.sdk;

import com.solmetor.sdk.extension.SDKExtension;
import com.solmetor.sdk.internal.CodeArtifactSetup;
import com.solmetor.sdk.internal.DependencySetup;
import com.solmetor.sdk.internal.GeneralSetup;
import com.solmetor.sdk.internal.LombokSetup;
import com.solmetor.sdk.internal.PaperWeightSetup;
import com.solmetor.sdk.internal.TestSetup;
import com.solmetor.sdk.internal.dependency.SharedDependency;

import java.io.File;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.file.CopySpec;

/**
 * Plugin for Solmetor Java development.
 */
public final class SDKPlugin implements Plugin<Project> {

    private static final String MOVE_JAR_TASK_NAME = "buildPluginJar";

    @Override
    public void apply(final Project project) {

        // Create and retrieve gradle extensions

        final SDKExtension extension = project.getExtensions()
                .create("sdk", SDKExtension.class);

        // Create and retrieve options

        final SharedDependency sharedDependency = SharedDependency.build();

        // Create and register task

        final Task moveJarTask = project.task(MOVE_JAR_TASK_NAME);

        // This task depends on the 'build' task
        moveJarTask.dependsOn("build");
        moveJarTask.setGroup("solmetor"); // Set task group for categorization
        moveJarTask.doLast(task -> {
            // Only the root project copies a jar; in a subproject the task copies nothing.
            if (!project.equals(project.getRootProject())) {
                return;
            }
            project.copy(copy -> {
                final String outputTask;

                if (!Boolean.TRUE.equals(extension.getPaperWeightExtension().getMojangMapping().get())) {
                    outputTask = "reobfJar";
                } else if (!project.getTasksByName("shadowJar", false).isEmpty()) {
                    outputTask = "shadowJar";
                } else {
                    outputTask = "jar";
                }

                // getByName throws if the chosen task is not registered, for example when reobfJar is
                // missing.
                copy.from(project.getTasks().getByName(outputTask).getOutputs().getFiles());

                // Resolve the target directory
                final File target = project.getRootProject().file("solmetor");
                // If the target dir already exists lets wipe it
                if (target.exists() && target.isDirectory()) {
                    // Only top-level entries are removed. File.delete leaves non-empty subdirectories
                    // in place, and its result is ignored.
                    for (final File file : target.listFiles()) {
                        file.delete();
                    }
                }
                // Set the file name of the new file
                copy.rename(name -> Boolean.TRUE.equals(extension.getEngine().get()) ? "engine.jar" : "plugin.jar");
                copy.into(target);
            });
        });

        // Setup runs after evaluation so the build script's sdk settings are already applied. The
        // steps run in this order.
        project.afterEvaluate(p -> {
            // Add setup methods to the project
            new GeneralSetup(project, extension).setup();
            new CodeArtifactSetup(project, extension).setup();
            new DependencySetup(project, extension, sharedDependency).setup();
            new TestSetup(project, extension, sharedDependency).setup();
            new LombokSetup(project, extension).setup();
            new PaperWeightSetup(project, extension.getPaperWeightExtension()).setup();
        });
    }
}
