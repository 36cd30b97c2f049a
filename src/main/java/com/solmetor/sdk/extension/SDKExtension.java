/*
 * Defines the project's "sdk" extension, which holds top-level properties and three nested
 * settings objects that are configured through block methods.
 */
package com.solmetor.sdk.extension;

import com.solmetor.sdk.utils.FileConstants;

import lombok.Getter;

import org.gradle.api.Action;
import org.gradle.api.JavaVersion;
import org.gradle.api.Project;
import org.gradle.api.provider.Property;

/**
 * Gradle supplies the abstract Property getters when it creates the extension.
 */
public abstract class SDKExtension {

    public static final JavaVersion JAVA_VERSION = JavaVersion.VERSION_21;

    @Getter
    private final PaperWeightExtension paperWeightExtension;

    @Getter
    private final CodeArtifactExtension codeArtifactExtension;

    @Getter
    private final TestExtension testExtension;

    public SDKExtension(final Project project) {

        this.paperWeightExtension = new PaperWeightExtension(project);
        this.codeArtifactExtension = new CodeArtifactExtension(project);
        this.testExtension = new TestExtension(project);

        // Conventions are used only until the build script sets a value.
        this.getSDKVersion().convention(FileConstants.getSDKVersion());
        this.getEngine().convention(false);
        this.getJavaVersion().convention(JAVA_VERSION);
        this.getSetupLombok().convention(true);
    }

    public abstract Property<String> getSDKVersion();

    /**
     * Decides the name of the copied jar: true gives engine.jar, and false gives plugin.jar.
     */
    public abstract Property<Boolean> getEngine();

    public abstract Property<JavaVersion> getJavaVersion();

    public abstract Property<Boolean> getSetupLombok();


    /**
     * Runs the action at once on the one shared instance. Values set in the block are then read by
     * the setup steps in afterEvaluate.
     */
    public void paperWeightPlugin(Action<? super PaperWeightExtension> action) {
        action.execute(this.paperWeightExtension);
    }

    public void codeArtifact(Action<? super CodeArtifactExtension> action) {
        action.execute(this.codeArtifactExtension);
    }

    public void test(Action<? super TestExtension> action) {
        action.execute(this.testExtension);
    }
}
