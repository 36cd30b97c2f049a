/*
 * Enumerates the Gradle configurations that dependencies can be added to, each carrying the exact
 * configuration name Gradle expects.
 */
package com.solmetor.sdk.internal.dependency;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum DependencyConfiguration {

    IMPLEMENTATION("implementation"),
    COMPILE_ONLY("compileOnly"),
    TEST_IMPLEMENTATION("testImplementation"),
    TEST_RUNTIME_ONLY("testRuntimeOnly"),
    ;

    private final String configurationName;

}
