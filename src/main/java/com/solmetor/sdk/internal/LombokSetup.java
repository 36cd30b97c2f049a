package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.SDKExtension;

import io.freefair.gradle.plugins.lombok.LombokPlugin;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.gradle.api.Project;

/**
 * This class is responsible for setting up lombok
 * to be available to use in the project.
 */
@Slf4j
@RequiredArgsConstructor
public final class LombokSetup implements Setup {
  private final Project project;
  private final SDKExtension sdkExtension;

  @Override
  public void setup() {
    // Only an explicit false skips Lombok. Applying a plugin that is already applied has no
    // further effect.
    if (Boolean.FALSE.equals(sdkExtension.getSetupLombok().get())) {
      return;
    }
    log.info("Setting up lombok plugin");
    project.getPlugins().apply(LombokPlugin.class);
  }
}
