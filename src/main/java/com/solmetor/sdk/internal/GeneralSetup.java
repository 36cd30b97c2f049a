/*
 * Sets the Java source and target compatibility from the extension and forces UTF-8 for Java
 * compilation and Javadoc; setup applies the version first, then the encoding.
 */
package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.SDKExtension;

import lombok.RequiredArgsConstructor;

import org.gradle.api.Project;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.compile.JavaCompile;
import org.gradle.api.tasks.javadoc.Javadoc;

@RequiredArgsConstructor
public final class GeneralSetup implements Setup {
  private static final String DEFAULT_ENCODING = "UTF-8";

  private final Project project;
  private final SDKExtension extension;

  /**
   * Setup the Java versions for the project.
   */
  private void setupJavaVersion() {
    final var version = extension.getJavaVersion().get();
    // getByType throws if no JavaPluginExtension is registered, so the Java plugin must already be
    // applied when setup runs.
    final var javaPluginExtension =
        project.getExtensions().getByType(JavaPluginExtension.class);

    javaPluginExtension.setSourceCompatibility(version);
    javaPluginExtension.setTargetCompatibility(version);
  }

  /**
   * Setup the encoding for the project.
   */
  private void setupEncoding() {
    // configureEach is lazy, so it also reaches JavaCompile and Javadoc tasks registered after
    // this call.
    project.getTasks().withType(JavaCompile.class).configureEach(javaCompile -> javaCompile
        .getOptions()
        .setEncoding(DEFAULT_ENCODING));
    project.getTasks().withType(Javadoc.class).configureEach(
        javadoc -> javadoc
            .getOptions()
            .setEncoding(DEFAULT_ENCODING)
    );
  }

  @Override
  public void setup() {
    setupJavaVersion();
    setupEncoding();
  }
}
