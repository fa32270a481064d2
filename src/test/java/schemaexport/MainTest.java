/*
 * Checks that schemaexport.Main writes into its first argument the DDL for each config file named
 * after it, and that it rejects a call with no config.
 */
package schemaexport;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheDdlOfAllConfigs() throws Exception {
        File out = new File(folder.getRoot(), "schema.sql");
        Main.main(new String[] {out.getPath(), "customer.cfg.xml", "orders/orders.cfg.xml"});
        String ddl = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(ddl, ddl.contains("create table CUSTOMER ("));
        assertTrue(ddl, ddl.contains("create table ORDERS ("));
        // Every non-blank piece between semicolons must mention table, so only table statements
        // are expected in the output.
        for (String statement : ddl.split(";")) {
            assertTrue(statement, statement.trim().isEmpty() || statement.contains("table"));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void needsAnOutputFileAndAConfig() {
        // An output file with no config is expected to raise IllegalArgumentException.
        Main.main(new String[] {"schema.sql"});
    }

}
