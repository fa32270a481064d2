/*
 * Empties every table listed in a DatabaseInfo by running a count and then a delete against each
 * one. Tables that fail are retried in later passes, and message prints the progress and a final
 * summary. Each table's toString name is pasted unquoted into the SQL.
 */
package db.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class DeleteExecutor {

    public void deleteTables(Connection conn, DatabaseInfo dbInfo) {
        ArrayList<String> deleted = new ArrayList<String>();
        // n bounds both the pass count and the final success check. With 3 tables at most 4 passes
        // run, and the loop ends early once all 3 names are recorded.
        int n = dbInfo.getTableInfoCount();
        // repeated passes let tables blocked by references be cleaned once their dependents are empty
        for (int z = 0; (z <= n) && (deleted.size() < n); z++) {
            for (TableInfo tableInfo : dbInfo) {
                if (deleted.contains(tableInfo.toString())) {
                    continue;
                }
                Statement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery("select count(*) from " + tableInfo);
                    rs.next();
                    int n1 = rs.getInt(1);
                    // A table counts as cleaned only when the delete reports exactly the counted
                    // rows, for example a count of 5 and 5 deleted. Otherwise it stays pending and
                    // is tried again on the next pass.
                    if (n1 == stmt.executeUpdate("delete from " + tableInfo)) {
                        message(n1 + " row(s) deleted from " + tableInfo);
                        deleted.add(tableInfo.toString());
                    }
                }
                catch (Exception e) {
                    // Any failure, such as a delete refused while other rows still refer to these,
                    // leaves the table pending for the next pass. The finally block still closes
                    // the result set and the statement.
                    continue;
                }
                finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        }
                        catch (Exception e) {
                        }
                    }
                    if (stmt != null) {
                        try {
                            stmt.close();
                        }
                        catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (deleted.size() != n) {
            message("\n" + (n - deleted.size()) + " TABLE(S) NOT CLEAN");
        } else {
            message("\nALL ROWS OF ALL TABLES DELETED\n");
        }
    }

    /**
     * Output hook that a subclass can override to send messages somewhere other than standard
     * output.
     */
    protected void message(String s) {
        System.out.println(s);
    }

}
