/*
 * Holds Paperweight settings as lazy Gradle properties, each with a default; Lombok @Data
 * generates the getters, such as getMojangMapping, that the plugin reads.
 */
package com.solmetor.sdk.extension;

import com.solmetor.sdk.utils.FileConstants;

import lombok.Data;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;

@Data
public final class PaperWeightExtension {

    private final Property<String> mcVersion;
    private final Property<String> group;
    private final Property<String> pluginConfigurationName;
    private final Property<String> serverApiVersion;
    /**
     * When this is not true, buildPluginJar copies the reobfJar output. When it is true, it copies
     * shadowJar if that task exists, and jar otherwise.
     */
    private final Property<Boolean> mojangMapping;

    public PaperWeightExtension(final Project project) {
        this.mcVersion = project.getObjects().property(String.class);
        // Defaults to FileConstants values, and a build script value replaces them.
        this.mcVersion.convention(FileConstants.getMCServerVersion());

        this.group = project.getObjects().property(String.class);
        this.group.convention("com.solmetor.studio.server");

        this.pluginConfigurationName = project.getObjects().property(String.class);
        this.pluginConfigurationName.convention("paperweightDevelopmentBundle");

        this.serverApiVersion = project.getObjects().property(String.class);
        this.serverApiVersion.convention(FileConstants.getMCServerApiVersion());

        this.mojangMapping = project.getObjects().property(Boolean.class);
        this.mojangMapping.convention(true);
    }
}
