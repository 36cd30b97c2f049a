package io.papermc.paperweight.userdev;

import org.gradle.api.provider.Property;

/**
 * Stand-in for paperweight's project extension: only the choice of production artifact.
 */
public abstract class PaperweightUserExtension {

    public abstract Property<ReobfArtifactConfiguration> getReobfArtifactConfiguration();
}
