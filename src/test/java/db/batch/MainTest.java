/*
 * Runs the batch Main against a named in-memory H2 database, with the connection settings in a
 * temporary properties file, and checks its printed output and the tables it leaves. Each test
 * creates tables through its own connection and calls run to capture what Main prints. It then
 * counts rows directly to see what Main committed. tearDown drops every object, so the next test
 * starts with an empty database.
 */
package db.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so tables made
     * here are visible to Main's separate connection.
     */
    private static final String URL = "jdbc:h2:mem:batch;DB_CLOSE_DELAY=-1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Connection con;
    private String settings;

    @Before
    public void setUp() throws Exception {
        con = DriverManager.getConnection(URL, "sa", "");
        // The catalog is left empty and the schema is PUBLIC, the H2 default schema in which the
        // test tables are created.
        settings = write("db.properties", "driver=org.h2.Driver\nurl=" + URL + "\nuser=sa\npassword=\ncatalog=\nschema=PUBLIC\n");
    }

    @After
    public void tearDown() throws Exception {
        // The named database outlives the connection, so without this drop the next test would
        // find the tables already there.
        con.createStatement().execute("drop all objects");
        con.close();
    }

    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    /**
     * Replaces System.out with a buffer while Main runs and restores it in finally, even if Main
     * throws.
     */
    private String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(args);
        }
        finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private void sql(String commands) throws Exception {
        Statement smt = con.createStatement();
        // Splits on every semicolon, so a command given here must not hold a semicolon inside a
        // string literal.
        for (String s : commands.split(";")) {
            smt.execute(s);
        }
        smt.close();
    }

    private int count(String query) throws Exception {
        ResultSet rs = con.createStatement().executeQuery(query);
        // Assumes the query returns at least one row and reads its first column.
        rs.next();
        return rs.getInt(1);
    }

    private void createCustomerAndOrders() throws Exception {
        sql("create table customer (id int primary key, name varchar(10));"
            + "create table orders (id int primary key, customer_id int references customer(id));"
            + "insert into customer values (1, 'Ann');insert into orders values (10, 1)");
    }

    @Test
    public void scriptGoesOnAfterAFailingCommandAndCommits() throws Exception {
        String script = write("script.sql", "# create t\ncreate table t (id int);\ninsert into t values (1);\n"
            + "insert into nowhere values (1);\ninsert into t values (2);\nselect * from t order by id");
        String out = run(settings, "-verbose", "true", "-filename", script);
        // The line starting with # is expected not to be echoed, and the error for the unknown
        // table must name NOWHERE. The script goes on past that error, so both rows are printed.
        // The test's own connection then counts them, which shows they were committed.
        assertFalse(out.contains("# create t"));
        assertTrue(out.contains("===> 1 record(s) updated"));
        assertTrue(out.contains("NOWHERE"));
        assertTrue(out.contains("ID \n---\n1  \n2  \n---\n"));
        assertEquals(2, count("select count(*) from t"));
    }

    @Test
    public void selectPrintsEveryTable() throws Exception {
        createCustomerAndOrders();
        String out = run(settings, "-verbose", "true", "-action", "select");
        // In the expected text each column is as wide as its header plus one space, and the dash
        // rule spans the row: ID and NAME give 3 + 5 = 8 dashes.
        assertTrue(out.contains("CUSTOMER\nID NAME \n--------\n1  Ann  \n--------\n"));
        assertTrue(out.contains("ORDERS\nID CUSTOMER_ID \n---------------\n10 1           \n"));
    }

    @Test
    public void deleteEmptiesReferencedTablesInALaterPass() throws Exception {
        createCustomerAndOrders();
        // orders references customer, so customer can only be emptied once orders is; both counts
        // are expected to reach zero.
        String out = run(settings, "-verbose", "true", "-action", "delete");
        assertTrue(out.contains("ALL ROWS OF ALL TABLES DELETED"));
        assertEquals(0, count("select count(*) from customer"));
        assertEquals(0, count("select count(*) from orders"));
    }

    @Test
    public void dropRemovesAllTables() throws Exception {
        createCustomerAndOrders();
        String out = run(settings, "-verbose", "true", "-action", "drop");
        assertTrue(out.contains("ALL TABLES DROPPED"));
        // Counts the tables left in the PUBLIC schema through information_schema.
        assertEquals(0, count("select count(*) from information_schema.tables where table_schema = 'PUBLIC'"));
    }

}
