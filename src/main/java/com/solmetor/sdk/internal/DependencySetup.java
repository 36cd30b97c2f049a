/*
 * Adds the default Maven repositories and the SDK's dependencies to the project. setup runs
 * addRepositories before addDependencies, so the repositories are declared before any dependency
 * that needs them. The engine flag decides how the SDK artifact is added, while the Minecraft
 * compile-only libraries from SharedDependency are always added as compileOnly.
 */
package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.SDKExtension;
import com.solmetor.sdk.internal.dependency.DependencyConfiguration;
import com.solmetor.sdk.internal.dependency.Library;
import com.solmetor.sdk.internal.dependency.SharedDependency;
import com.solmetor.sdk.utils.DependencyUtil;
import com.solmetor.sdk.utils.FileConstants;

import java.net.URI;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.gradle.api.Project;

@Slf4j
@RequiredArgsConstructor
public final class DependencySetup implements Setup {
  private final Project project;
  private final SDKExtension sdkExtension;
  private final SharedDependency sharedDependency;
  private static final String SDK_DEPENDENCY = "com.solmetor.studio.sdk:sdk:";

  /**
   * Add all default repositories.
   */
  private void addRepositories() {
    // Each URL becomes its own Maven repository, in list order; URI.create throws
    // IllegalArgumentException on a malformed string, which aborts setup.
    FileConstants.getRepositories().forEach(url -> {
      log.info("Adding repository: {}", url);
      project.getRepositories().maven(mavenRepo -> mavenRepo.setUrl(URI.create(url)));
    });
  }

  /**
   * Add all default dependencies and the main dependency.
   */
  @SneakyThrows
  private void addDependencies() {
    // For example, SDK version "1.2.0" gives "com.solmetor.studio.sdk:sdk:1.2.0".
    final var sdkDependency = new Library(SDK_DEPENDENCY + sdkExtension.getSDKVersion().get());

    // Only a true engine flag makes the SDK an implementation dependency; false takes the else
    // branch with DependencyUtil's compile-only and test helper.
    if (Boolean.TRUE.equals(sdkExtension.getEngine().get())) {
      DependencyUtil.addDependency(project, DependencyConfiguration.IMPLEMENTATION, sdkDependency);
    } else {
      DependencyUtil.addCompileOnlyAndTestImplementationDependency(project, sdkDependency);
    }
    DependencyUtil.addDependencies(project, DependencyConfiguration.COMPILE_ONLY,
        sharedDependency.getMinecraftCompileOnly());
  }

  @Override
  public void setup() {
    addRepositories();
    addDependencies();
  }
}
