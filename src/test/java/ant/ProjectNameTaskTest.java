/*
 * Checks that ProjectNameTask, run on a fresh Ant Project, sets the named property to the working
 * directory's name cut at its first dash.
 */
package ant;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class ProjectNameTaskTest
{
   @Test
   public void setsTheWorkingDirectorysNameUpToTheFirstDash()
   {
      String name = new File(System.getProperty("user.dir")).getName();
      int dash = name.indexOf('-');
      Project project = new Project();
      ProjectNameTask task = new ProjectNameTask();
      task.setProject(project);
      task.setProperty("name");
      task.execute();
      // For example, a directory named tool-core expects tool, and a name without a dash expects
      // the whole name.
      assertEquals(dash < 0 ? name : name.substring(0, dash), project.getProperty("name"));
   }
}
