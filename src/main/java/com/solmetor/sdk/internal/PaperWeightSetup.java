/*
 * Applies the paperweight userdev plugin and wires it up from PaperWeightExtension: solmetor-api
 * goes on compileOnly, and the dev bundle for the configured group and Minecraft version goes on
 * the configuration named in the extension. The Mojang mapping flag picks the production artifact;
 * when that flag is false, assemble is also made to depend on reobfJar. The plugin must be applied
 * before either paperweight extension is looked up.
 */
package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.PaperWeightExtension;
import com.solmetor.sdk.internal.dependency.DependencyConfiguration;

import io.papermc.paperweight.userdev.PaperweightUser;
import io.papermc.paperweight.userdev.PaperweightUserDependenciesExtension;
import io.papermc.paperweight.userdev.PaperweightUserExtension;
import io.papermc.paperweight.userdev.ReobfArtifactConfiguration;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.gradle.api.Project;

@Slf4j
@RequiredArgsConstructor
public final class PaperWeightSetup implements Setup {
  private final Project project;
  private final PaperWeightExtension extension;

  @SneakyThrows
  @Override
  public void setup() {
    final var group = extension.getGroup().get();
    final var mcVersion = extension.getMcVersion().get();
    final var pluginConfigurationName = extension.getPluginConfigurationName().get();

    log.info("Adding Solmetor API dependency to project.");
    // The Solmetor API is compile-only, at the server API version set in the extension.
    project.getDependencies().add(DependencyConfiguration.COMPILE_ONLY.getConfigurationName(),
        String.format("com.solmetor.studio.server:solmetor-api:%s", extension.getServerApiVersion().get())
    );
    log.info("Setting up paperweight plugin with group: {} and mcVersion: {}.", group, mcVersion);
    project.getPlugins().apply(PaperweightUser.class);

    // This lookup comes after apply because getByType throws when the extension is not yet
    // registered.
    final var paperweightUserDependenciesExtension = project
        .getDependencies()
        .getExtensions()
        .getByType(PaperweightUserDependenciesExtension.class);
    // Builds the dev bundle dependency for the extension's group at mcVersion; it is added to the
    // configuration named by pluginConfigurationName.
    final var devBundleDependency = paperweightUserDependenciesExtension.devBundleDependency(group, mcVersion);

    project.getDependencies().add(pluginConfigurationName, devBundleDependency);

    final var paperweightUserExtension = project.getExtensions().getByType(PaperweightUserExtension.class);

    final ReobfArtifactConfiguration reobfArtifactConfiguration = Boolean.TRUE.equals(extension.getMojangMapping().get())
        ? ReobfArtifactConfiguration.getMOJANG_PRODUCTION()
        : ReobfArtifactConfiguration.getREOBF_PRODUCTION();
    paperweightUserExtension.getReobfArtifactConfiguration().set(reobfArtifactConfiguration);

    if (Boolean.FALSE.equals(extension.getMojangMapping().get())) {
      project.getTasksByName("assemble", false).forEach(task -> task.dependsOn("reobfJar"));
    }
  }
}
