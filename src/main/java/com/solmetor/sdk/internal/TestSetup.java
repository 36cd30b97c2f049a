/*
 * Configures testing when the test extension's setup flag is on. It adds the default
 * testImplementation and testRuntimeOnly libraries, makes every Test task run on the JUnit
 * Platform, and then, if enabled, adds the MockBukkit libraries. For those libraries, paper-api is
 * excluded from each one, solmetor-server is excluded from the whole testImplementation
 * configuration, and solmetor-api is added at the test extension's version.
 */
package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.SDKExtension;
import com.solmetor.sdk.internal.dependency.DependencyConfiguration;
import com.solmetor.sdk.internal.dependency.SharedDependency;
import com.solmetor.sdk.utils.DependencyUtil;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.codehaus.groovy.runtime.MethodClosure;
import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.artifacts.ExternalModuleDependency;
import org.gradle.api.tasks.testing.Test;

@RequiredArgsConstructor
public final class TestSetup implements Setup {
  private final Project project;
  private final SDKExtension sdkExtension;
  private final SharedDependency sharedDependency;

  /**
   * Setup the MockBukkit for the project.
   */
  public void setupMockBukkit() {
    // A false flag returns before any dependency or exclusion is added.
    if (Boolean.FALSE.equals(sdkExtension.getTestExtension().getSetupMockBukkit().get())) {
      return;
    }
    // The exclusion drops paper-api that a Minecraft test library would bring in transitively. It
    // is wrapped in a MethodClosure because DependencyHandler.add with a configure argument takes
    // a Groovy Closure, which calls execute on the created dependency.
    final Action<ExternalModuleDependency> excludeAction =
        dependency -> dependency.exclude(Map.of("group", "io.papermc.paper", "module", "paper-api"));
    final var excludeClosure = new MethodClosure(excludeAction, "execute");

    sharedDependency.getMinecraftTestImplementation().forEach(library -> {
      project.getDependencies()
          .add(DependencyConfiguration.TEST_IMPLEMENTATION.getConfigurationName(),
              library.dependencyNotation(), excludeClosure);
    });

    // getByName throws if testImplementation does not exist, which requires the Java plugin. An
    // exclude on the configuration applies to every dependency in it, transitive ones included.
    final var configuration = project.getConfigurations().getByName("testImplementation");

    // solmetor-server is excluded from everything in testImplementation. solmetor-api is added
    // instead, at the test extension's server API version.
    configuration.exclude(Map.of("group", "com.solmetor.studio.server", "module", "solmetor-server"));
    project.getDependencies().add("testImplementation",
        String.format("com.solmetor.studio.server:solmetor-api:%s", sdkExtension.getTestExtension().getServerApiVersion().get()));
  }

  /**
   * Add all default test dependencies.
   */
  public void addTestDependencies() {
    DependencyUtil.addDependencies(project, DependencyConfiguration.TEST_IMPLEMENTATION, sharedDependency.getTestImplementation());
    DependencyUtil.addDependencies(project, DependencyConfiguration.TEST_RUNTIME_ONLY, sharedDependency.getTestRuntimeOnly());
  }

  /**
   * Setup the test tasks.
   */
  public void setupTestTask() {
    // configureEach also reaches Test tasks registered later.
    project.getTasks().withType(Test.class).configureEach(Test::useJUnitPlatform);
  }

  @Override
  public void setup() {
    // A false flag skips all test setup, MockBukkit included, whatever the MockBukkit flag says.
    if (Boolean.FALSE.equals(sdkExtension.getTestExtension().getSetup().get())) {
      return;
    }
    addTestDependencies();
    setupTestTask();
    setupMockBukkit();
  }
}
