import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Does Gradle's part and no more: evaluates the build.gradle of a project directory, then runs the
 * named tasks' actions in the order given (task dependencies are not followed).
 */
public class RunTasks {

    public static void main(String[] args) {
        int status = 0;
        try {
            final File dir = new File(args[0]).getCanonicalFile();
            final Project project = ProjectBuilder.builder()
                    .withProjectDir(dir)
                    .withName(dir.getName())
                    .withGradleUserHomeDir(new File(dir, "build/gradle-user-home"))
                    .build();
            ((ProjectInternal) project).evaluate();
            for (int i = 1; i < args.length; i++) {
                final Task task = project.getTasks().getByName(args[i]);
                System.out.println("> Task " + task.getPath());
                task.getOutputs().getFiles().forEach(file -> file.getParentFile().mkdirs());
                task.getActions().forEach(action -> action.execute(task));
            }
        } catch (Exception e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                System.err.println(cause.getMessage());
            }
            status = 1;
        }
        // Gradle leaves non-daemon threads behind.
        System.exit(status);
    }
}
