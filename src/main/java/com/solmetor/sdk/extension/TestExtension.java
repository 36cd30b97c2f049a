/*
 * Holds test options as lazy properties with defaults; Lombok @Data generates their getters.
 */
package com.solmetor.sdk.extension;

import com.solmetor.sdk.utils.FileConstants;

import lombok.Data;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;

@Data
public final class TestExtension {

    private final Property<Boolean> setup;
    private final Property<Boolean> setupMockBukkit;
    private final Property<String> serverApiVersion;

    public TestExtension(final Project project) {
        this.setup = project.getObjects().property(Boolean.class);
        this.setup.convention(true);

        this.setupMockBukkit = project.getObjects().property(Boolean.class);
        this.setupMockBukkit.convention(true);

        this.serverApiVersion = project.getObjects().property(String.class);
        // Separate from PaperWeightExtension.serverApiVersion, so changing one leaves the other at
        // its default.
        this.serverApiVersion.convention(FileConstants.getMCServerApiVersion());
    }
}
