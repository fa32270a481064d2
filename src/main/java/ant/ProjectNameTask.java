package ant;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ProjectNameTask extends Task
{
   private String property;

   /**
    * @param property property to set to projectName
    */
   public void setProperty(String property)
   {
      this.property = property;
   }

   /**
    * sets property to the name of the working directory, up to the first '-'
    */
   public void execute()
   {      
      try
      {
         // The name is the working directory's, cut at the first '-'. A directory named
         // "shop-1.2" yields "shop"; a name without '-' is used whole.
         String projectName = new File(".").getAbsoluteFile().getParentFile().getName().split("-")[0];
         getProject().setProperty(property, projectName);
      }
      catch (Exception e)
      {
         log("Error : " + this.getLocation());
         throw new BuildException(e);
      }
   }
}
