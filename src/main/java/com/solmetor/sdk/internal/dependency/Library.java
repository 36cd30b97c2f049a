/*
 * Holds one dependency as the notation string handed to Gradle.
 */
package com.solmetor.sdk.internal.dependency;

public record Library(
        String dependencyNotation
) {

}
