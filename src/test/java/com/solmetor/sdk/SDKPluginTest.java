/*
 * Checks the com.solmetor.sdk Gradle plugin by building throwaway projects with ProjectBuilder,
 * applying java and the plugin by id, adjusting SDKExtension and then evaluating. The assertions
 * read back extension defaults, Java settings, repositories, dependencies per configuration,
 * exclude rules, applied plugins, paperweight's artifact choice and what buildPluginJar copies.
 * Tasks are never run through Gradle's executor: run() calls their actions directly and follows no
 * task dependencies, so tests name jar before buildPluginJar themselves. Each project lives in its
 * own named subdirectory of the per-test temporary directory.
 */
package com.solmetor.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.solmetor.sdk.extension.SDKExtension;
import com.solmetor.sdk.internal.CodeArtifactSetup;

import io.freefair.gradle.plugins.lombok.LombokPlugin;
import io.papermc.paperweight.userdev.PaperweightUserExtension;
import io.papermc.paperweight.userdev.ReobfArtifactConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gradle.api.Action;
import org.gradle.api.JavaVersion;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.artifacts.ExcludeRule;
import org.gradle.api.artifacts.ExternalModuleDependency;
import org.gradle.api.artifacts.repositories.MavenArtifactRepository;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.internal.tasks.TaskContainerInternal;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.compile.JavaCompile;
import org.gradle.api.tasks.javadoc.Javadoc;
import org.gradle.api.tasks.testing.Test;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.io.TempDir;

class SDKPluginTest {

    /**
     * Coordinates are written in the group:name:version form that dependencies() produces, so they
     * compare directly with its list elements.
     */
    private static final String SDK = "com.solmetor.studio.sdk:sdk:1.0.0";
    private static final String JUNIT = "org.junit.jupiter:junit-jupiter:5.11.4";
    private static final String MOCKBUKKIT = "org.mockbukkit.mockbukkit:mockbukkit-v1.21:4.108.0";

    /**
     * JUnit gives every test method a fresh directory, so tests can reuse project names such as
     * plain or engine without sharing files.
     */
    @TempDir
    File dir;

    /** A project as a build script makes it: java and the plugin by id, sdk settings, evaluation. */
    private Project evaluated(String name, Action<SDKExtension> settings) {
        final Project project = ProjectBuilder.builder().withProjectDir(new File(dir, name)).build();
        project.getPluginManager().apply("java");
        project.getPluginManager().apply("com.solmetor.sdk");
        // Settings are applied before evaluate(), and evaluate() runs evaluation including
        // afterEvaluate callbacks, so anything the plugin defers until then is already visible to
        // the assertions.
        settings.execute(project.getExtensions().getByType(SDKExtension.class));
        ((ProjectInternal) project).evaluate();
        return project;
    }

    /**
     * Turns each declared dependency into group:name:version in the set's iteration order, which
     * the exact list comparisons below depend on; a null part is printed as the text null.
     */
    private static List<String> dependencies(Project project, String configuration) {
        return project.getConfigurations().getByName(configuration).getDependencies().stream()
                .map(d -> d.getGroup() + ":" + d.getName() + ":" + d.getVersion())
                .toList();
    }

    @org.junit.jupiter.api.Test
    void appliesByIdWithConventionsAndBuildPluginJarTask() {
        // An empty settings action leaves every convention untouched, so each value read below is
        // a default.
        final Project project = evaluated("plain", sdk -> { });
        final SDKExtension sdk = project.getExtensions().getByType(SDKExtension.class);

        assertEquals("1.0.0", sdk.getSDKVersion().get());
        assertFalse(sdk.getEngine().get());
        assertEquals(JavaVersion.VERSION_21, sdk.getJavaVersion().get());
        assertTrue(sdk.getSetupLombok().get());
        assertEquals("1.21.4-R0.1-SNAPSHOT", sdk.getPaperWeightExtension().getMcVersion().get());
        assertEquals("1.0.0-SNAPSHOT", sdk.getPaperWeightExtension().getServerApiVersion().get());
        assertEquals("paperweightDevelopmentBundle", sdk.getPaperWeightExtension().getPluginConfigurationName().get());
        assertTrue(sdk.getPaperWeightExtension().getMojangMapping().get());
        assertFalse(sdk.getCodeArtifactExtension().getIncludePrivate().get());
        assertTrue(sdk.getTestExtension().getSetup().get());
        assertTrue(sdk.getTestExtension().getSetupMockBukkit().get());
        assertEquals("1.0.0-SNAPSHOT", sdk.getTestExtension().getServerApiVersion().get());

        final var task = project.getTasks().getByName("buildPluginJar");
        assertEquals("solmetor", task.getGroup());
        // getDependsOn holds whatever was passed to dependsOn, so this only passes if the plugin
        // declares the dependency by the name build rather than by a Task object.
        assertTrue(task.getDependsOn().contains("build"));
    }

    @org.junit.jupiter.api.Test
    void javaVersionAndEncoding() {
        final Project project = evaluated("java", sdk -> sdk.getJavaVersion().set(JavaVersion.VERSION_17));
        final var java = project.getExtensions().getByType(JavaPluginExtension.class);

        assertEquals(JavaVersion.VERSION_17, java.getSourceCompatibility());
        assertEquals(JavaVersion.VERSION_17, java.getTargetCompatibility());
        // Covers every JavaCompile task, both main and test compilation, not just compileJava.
        project.getTasks().withType(JavaCompile.class)
                .forEach(task -> assertEquals("UTF-8", task.getOptions().getEncoding()));
        assertEquals("UTF-8", project.getTasks().withType(Javadoc.class).getByName("javadoc").getOptions().getEncoding());
    }

    @org.junit.jupiter.api.Test
    void repositoriesAndSdkDependencyByEngine() {
        final Project plugin = evaluated("plugin", sdk -> { });
        // An exact two-element list in declaration order; the private CodeArtifact repository is
        // absent because includePrivate defaults to false.
        assertEquals(List.of(URI.create("https://repo.solmetor.com/releases/"), URI.create("https://repo.solmetor.com/snapshots/")),
                plugin.getRepositories().withType(MavenArtifactRepository.class).stream()
                        .map(MavenArtifactRepository::getUrl).toList());
        // containsAll rather than equality, since compileOnly may carry further entries beside
        // these two.
        assertTrue(dependencies(plugin, "compileOnly").containsAll(List.of(SDK, "net.kyori:adventure-api:4.18.0")));
        assertTrue(dependencies(plugin, "testImplementation").contains(SDK));
        assertFalse(dependencies(plugin, "implementation").contains(SDK));

        // Engine mode moves the SDK into implementation and takes it out of both compileOnly and
        // testImplementation.
        final Project engine = evaluated("engine", sdk -> sdk.getEngine().set(true));
        assertEquals(List.of(SDK), dependencies(engine, "implementation"));
        assertFalse(dependencies(engine, "compileOnly").contains(SDK));
        assertFalse(dependencies(engine, "testImplementation").contains(SDK));
    }

    @org.junit.jupiter.api.Test
    void testSetupAndItsSwitches() {
        final Project project = evaluated("tests", sdk -> sdk.getTestExtension().getServerApiVersion().set("9.9"));
        // Order matters here: SDK, JUnit, MockBukkit, then the server API, whose version comes
        // from the 9.9 set on the test settings.
        assertEquals(List.of(SDK, JUNIT, MOCKBUKKIT, "com.solmetor.studio.server:solmetor-api:9.9"),
                dependencies(project, "testImplementation"));
        assertEquals(List.of("org.junit.platform:junit-platform-launcher:1.11.4"), dependencies(project, "testRuntimeOnly"));
        // Gradle 8.11 cannot construct a Test task on Java 24+, so a mocked one goes through the container.
        final Test test = mock(Test.class, RETURNS_DEEP_STUBS);
        // The container keys tasks by name, so the deep-stubbed mock needs a real name before it
        // is added.
        when(test.getName()).thenReturn("unitTest");
        ((TaskContainerInternal) project.getTasks()).addInternal(test);
        verify(test).useJUnitPlatform();
        // orElseThrow fails the test outright if no MockBukkit dependency was declared.
        final var mockBukkit = (ExternalModuleDependency) project.getConfigurations().getByName("testImplementation")
                .getDependencies().stream().filter(d -> "mockbukkit-v1.21".equals(d.getName())).findFirst().orElseThrow();
        // paper-api is excluded on the MockBukkit dependency itself, while solmetor-server is
        // excluded for the whole configuration.
        assertEquals(List.of(Map.of("io.papermc.paper", "paper-api")), excludes(mockBukkit.getExcludeRules()));
        assertEquals(List.of(Map.of("com.solmetor.studio.server", "solmetor-server")),
                excludes(project.getConfigurations().getByName("testImplementation").getExcludeRules()));

        // With test setup off only the SDK remains, with no runtime launcher and no exclude rules.
        final Project off = evaluated("off", sdk -> sdk.getTestExtension().getSetup().set(false));
        assertEquals(List.of(SDK), dependencies(off, "testImplementation"));
        assertEquals(List.of(), dependencies(off, "testRuntimeOnly"));
        assertTrue(off.getConfigurations().getByName("testImplementation").getExcludeRules().isEmpty());

        final Project noMockBukkit = evaluated("noMockBukkit", sdk -> sdk.getTestExtension().getSetupMockBukkit().set(false));
        assertEquals(List.of(SDK, JUNIT), dependencies(noMockBukkit, "testImplementation"));
        // Turning only MockBukkit off keeps JUnit and the single launcher entry but drops both
        // exclude rules, so the configuration-level exclude is tied to MockBukkit too.
        assertEquals(1, dependencies(noMockBukkit, "testRuntimeOnly").size());
        assertTrue(noMockBukkit.getConfigurations().getByName("testImplementation").getExcludeRules().isEmpty());
    }

    /**
     * Maps each rule to a one-entry map of group to module; Map.of throws on a null key or value,
     * so a rule lacking either part fails with an exception, not a mismatch.
     */
    private static List<Map<String, String>> excludes(Set<ExcludeRule> rules) {
        return rules.stream().map(rule -> Map.of(rule.getGroup(), rule.getModule())).toList();
    }

    @org.junit.jupiter.api.Test
    void lombokPluginUnlessTurnedOff() {
        assertTrue(evaluated("lombok", sdk -> { }).getPlugins().hasPlugin(LombokPlugin.class));
        assertFalse(evaluated("noLombok", sdk -> sdk.getSetupLombok().set(false)).getPlugins().hasPlugin(LombokPlugin.class));
    }

    @org.junit.jupiter.api.Test
    void paperweightByMapping() {
        // Both values set here feed two outputs: 2.0 becomes the solmetor-api version in
        // compileOnly and the Minecraft version becomes the dev bundle version.
        final Project mojang = evaluated("mojang", sdk -> sdk.paperWeightPlugin(paper -> {
            paper.getServerApiVersion().set("2.0");
            paper.getMcVersion().set("1.21.1-R0.1-SNAPSHOT");
        }));
        assertTrue(dependencies(mojang, "compileOnly").contains("com.solmetor.studio.server:solmetor-api:2.0"));
        // The dev bundle coordinate is the group, the fixed name dev-bundle and mcVersion, as
        // built through paperweight's dependencies extension.
        assertEquals(List.of("com.solmetor.studio.server:dev-bundle:1.21.1-R0.1-SNAPSHOT"),
                dependencies(mojang, "paperweightDevelopmentBundle"));
        assertEquals(ReobfArtifactConfiguration.getMOJANG_PRODUCTION(), reobfArtifactConfiguration(mojang));
        // With Mojang mappings the Mojang-mapped jar is the production artifact, so assemble must
        // not pull in reobfJar.
        assertFalse(mojang.getTasks().getByName("assemble").getDependsOn().contains("reobfJar"));

        final Project reobf = evaluated("reobf", sdk -> sdk.paperWeightPlugin(paper -> paper.getMojangMapping().set(false)));
        // Turning Mojang mappings off switches to the reobf artifact and makes assemble depend on
        // reobfJar by name.
        assertEquals(ReobfArtifactConfiguration.getREOBF_PRODUCTION(), reobfArtifactConfiguration(reobf));
        assertTrue(reobf.getTasks().getByName("assemble").getDependsOn().contains("reobfJar"));
    }

    private static Object reobfArtifactConfiguration(Project project) {
        // getOrNull gives null when the property is unset, so a plugin that never sets it fails
        // the equality instead of throwing here.
        return project.getExtensions().getByType(PaperweightUserExtension.class).getReobfArtifactConfiguration().getOrNull();
    }

    /** Runs the tasks' own actions in order, as Gradle would run them alone. */
    private static void run(Project project, String... tasks) {
        for (String name : tasks) {
            final Task task = project.getTasks().getByName(name);
            // Gradle normally creates output parent directories before a task runs; bypassing the
            // executor means doing that here so actions can write their files.
            task.getOutputs().getFiles().forEach(file -> file.getParentFile().mkdirs());
            task.getActions().forEach(action -> action.execute(task));
        }
    }

    private static List<String> solmetorFolder(Project project) {
        // File.list returns null when the folder does not exist, which is reported as an empty
        // list.
        final String[] names = project.file("solmetor").list();
        return names == null ? List.of() : List.of(names);
    }

    @org.junit.jupiter.api.Test
    void buildPluginJarCopiesTheChosenJar() throws IOException {
        final Project plain = evaluated("plain", sdk -> { });
        Files.createDirectories(plain.file("solmetor").toPath());
        // The stale old.jar is gone afterwards, so buildPluginJar clears the folder before copying
        // and leaves exactly one file.
        Files.writeString(plain.file("solmetor/old.jar").toPath(), "old");
        run(plain, "jar", "buildPluginJar");
        assertEquals(List.of("plugin.jar"), solmetorFolder(plain));

        final Project engine = evaluated("engine", sdk -> sdk.getEngine().set(true));
        // Engine mode names the copy engine.jar instead of plugin.jar.
        run(engine, "jar", "buildPluginJar");
        assertEquals(List.of("engine.jar"), solmetorFolder(engine));

        final Project reobf = evaluated("reobf", sdk -> sdk.paperWeightPlugin(paper -> paper.getMojangMapping().set(false)));
        // reobfJar is not run; assertCopies writes straight to its declared output file, so
        // passing shows buildPluginJar reads from there when Mojang mappings are off.
        assertCopies(reobf, reobf.getTasks().getByName("reobfJar").getOutputs().getFiles().getSingleFile());

        final Project shadow = evaluated("shadow", sdk -> { });
        final File shadowJar = shadow.file("build/libs/shadow.jar");
        // Just registering a shadowJar task with an output file is enough for buildPluginJar to
        // pick that file over the jar task's.
        shadow.getTasks().register("shadowJar", task -> task.getOutputs().file(shadowJar));
        assertCopies(shadow, shadowJar);

        final Project root = ProjectBuilder.builder().withProjectDir(new File(dir, "root")).build();
        // A subproject built under a separate root: after buildPluginJar neither project gains a
        // solmetor folder.
        final Project sub = ProjectBuilder.builder().withParent(root).withName("sub").build();
        sub.getPluginManager().apply("java");
        sub.getPluginManager().apply("com.solmetor.sdk");
        ((ProjectInternal) sub).evaluate();
        run(sub, "jar", "buildPluginJar");
        assertEquals(List.of(), solmetorFolder(root));
        assertEquals(List.of(), solmetorFolder(sub));
    }

    /** Writes distinct bytes where the given jar is expected, then checks buildPluginJar copies them. */
    private static void assertCopies(Project project, File jar) throws IOException {
        Files.createDirectories(jar.getParentFile().toPath());
        // The file's own name becomes its content, for example shadow.jar holds the text
        // shadow.jar, so the copy can be traced to exactly this source.
        Files.writeString(jar.toPath(), jar.getName());
        // Only buildPluginJar runs, not jar, so the prewritten file is the only possible source of
        // plugin.jar.
        run(project, "buildPluginJar");
        assertEquals(jar.getName(), Files.readString(project.file("solmetor/plugin.jar").toPath()));
    }

    @org.junit.jupiter.api.Test
    void privateCodeArtifactRepositoryWithTheCliToken() {
        // Turning includePrivate on adds a CodeArtifact repository whose credentials use the user
        // aws and a token fetched for its settings.
        final Project project = evaluated("private", sdk -> sdk.codeArtifact(codeArtifact -> codeArtifact.getIncludePrivate().set(true)));
        final MavenArtifactRepository repository = project.getRepositories().withType(MavenArtifactRepository.class).stream()
                .filter(r -> r.getUrl().toString().contains("codeartifact")).findFirst().orElseThrow();
        assertEquals(URI.create("https://solmetor-000000000000.d.codeartifact.us-east-1.amazonaws.com/maven/solmetor-private/"),
                repository.getUrl());
        assertEquals("aws", repository.getCredentials().getUsername());
        // The aws stand-in's token for solmetor, 000000000000 and solmetor-private.
        assertEquals("e7a77fadf2363cb3e80ede7caed395d3950d31870a72250ef393918a4cca95f9", repository.getCredentials().getPassword());

        // Built directly so addRepository can be called with undeclared as its third argument, for
        // which the token lookup fails and a RuntimeException with a fixed message is expected.
        final var setup = new CodeArtifactSetup(project, project.getExtensions().getByType(SDKExtension.class));
        final RuntimeException refused = assertThrows(RuntimeException.class,
                () -> setup.addRepository("solmetor", "000000000000", "undeclared", "us-east-1", "solmetor-private"));
        assertEquals("Failed to retrieve CodeArtifact token.", refused.getMessage());
    }
}
