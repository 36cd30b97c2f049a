/*
 * Holds the option for code artifacts, a Boolean property whose default is false until the build
 * script sets it.
 */
package com.solmetor.sdk.extension;

import lombok.Data;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;

@Data
public final class CodeArtifactExtension {

	private final Property<Boolean> includePrivate;

	public CodeArtifactExtension(final Project project) {
		this.includePrivate = project.getObjects().property(Boolean.class);
		this.includePrivate.convention(false);
	}
}
