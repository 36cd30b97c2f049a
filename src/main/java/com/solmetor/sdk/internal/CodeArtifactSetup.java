package com.solmetor.sdk.internal;

import com.solmetor.sdk.extension.SDKExtension;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.gradle.api.Project;

@RequiredArgsConstructor
public final class CodeArtifactSetup implements Setup {
  private final Project project;
  private final SDKExtension extension;

  /**
   * Adds a maven repository.
   *
   * @param domain     The domain name.
   * @param owner      The domain owner.
   * @param profile    The AWS profile.
   * @param region     The region of the CodeArtifact.
   * @param repository The repository name.
   */
  public void addRepository(
      final String domain,
      final String owner,
      final String profile,
      final String region,
      final String repository
  ) {
    project.getRepositories().maven(mavenRepo -> {
      final var url = String.format("https://%s-%s.d.codeartifact.%s.amazonaws.com/maven/%s/", domain, owner, region, repository);
      // The token is fetched while the repository is configured, so the aws CLI must be installed
      // and the profile usable at that point, or configuration fails.
      final var password = getCodeArtifactPassword(domain, owner, profile);

      mavenRepo.setUrl(url);
      mavenRepo.credentials(passwordCredentials -> {
        passwordCredentials.setPassword(password);
        // CodeArtifact takes the fixed user name "aws" with the authorization token as the
        // password.
        passwordCredentials.setUsername("aws");
      });
    });
  }

  /**
   * Adds a Solmetor maven repository.
   *
   * @param awsProfile The AWS profile.
   * @param repository The repository name.
   */
  private void addSolmetorRepository(final String awsProfile, final String repository) {
    addRepository("solmetor", "000000000000", awsProfile, "us-east-1", repository);
  }

  /**
   * Gets CodeArtifact password.
   *
   * @param domain  The domain name.
   * @param owner   The domain owner.
   * @param profile The AWS profile.
   * @return The CodeArtifact password.
   */
  @SneakyThrows
  private String getCodeArtifactPassword(final String domain, final String owner, final String profile) {
    final var processBuilder = new ProcessBuilder(
        "aws", "codeartifact", "get-authorization-token",
        "--domain", domain,
        "--domain-owner", owner,
        "--query", "authorizationToken",
        "--output", "text",
        "--profile", profile
    );

    final var process = processBuilder.start();
    // Waits for the CLI to finish, then returns only the first line of its output, which with
    // "--output text" is the bare token.
    process.waitFor();

    try (final var reader = process.inputReader()) {
      final var codeartifactToken = reader.readLine();

      // A non-zero exit fails the build even if a line was read; the CLI's error output is not
      // read.
      if (process.exitValue() != 0) {
        throw new RuntimeException("Failed to retrieve CodeArtifact token.");
      }
      return codeartifactToken;
    }
  }

  @Override
  public void setup() {
    // The private repository is added only when includePrivate is explicitly true.
    if (Boolean.TRUE.equals(extension.getCodeArtifactExtension().getIncludePrivate().get())) {
      addSolmetorRepository("solmetor-private", "solmetor-private");
    }
  }
}
