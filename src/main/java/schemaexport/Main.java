/*
 * Command-line entry that loads one or more Hibernate configuration resources into a single
 * Configuration. It then writes the resulting schema-creation DDL, each statement ending in ";",
 * to the file named by the first argument.
 */
package schemaexport;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

public class Main {

    public static void main(String[] args) {
        if (args.length < 2) {
            throw new IllegalArgumentException("usage: outputFilename config [config...]");
        }
        String outputFilename = args[0];
        String[] configXmls = new String[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            configXmls[i - 1] = args[i];
        }
        Configuration cfg = new Configuration();
        for (String s : configXmls) {
            // Backslashes become forward slashes so that Windows-style paths resolve as resource
            // paths. Each call adds to the same Configuration.
            cfg.configure(s.replace('\\', '/'));
        }
        // The two false flags keep the DDL off the console and away from the database, so the
        // output file is the only result.
        new SchemaExport(cfg).setDelimiter(";").setOutputFile(outputFilename).create(false, false);
    }

}
