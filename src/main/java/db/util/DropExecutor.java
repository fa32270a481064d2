/*
 * Drops every table listed in a DatabaseInfo, retrying in later passes any table whose drop
 * failed, then prints how many were dropped or left. It uses the same loop as DeleteExecutor,
 * except that a successful drop statement alone marks a table done.
 */
package db.util;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

public class DropExecutor {

    public void dropTables(Connection conn, DatabaseInfo dbInfo) {
        ArrayList<String> dropped = new ArrayList<String>();
        // With n tables at most n+1 passes run, for example 3 passes for 2 tables. The loop ends
        // early once dropped holds n names.
        int n = dbInfo.getTableInfoCount();
        // repeated passes let tables blocked by references be dropped once their dependents are gone
        for (int z = 0; (z <= n) && (dropped.size() < n); z++) {
            for (TableInfo tableInfo : dbInfo) {
                if (dropped.contains(tableInfo.toString())) {
                    continue;
                }
                Statement stmt = null;
                try {
                    stmt = conn.createStatement();
                    stmt.executeUpdate("drop table " + tableInfo);
                    message("table " + tableInfo + " dropped");
                    dropped.add(tableInfo.toString());
                }
                catch (Exception e) {
                    // A failed drop keeps the name out of dropped, so the next pass retries it.
                    // The statement is still closed in finally.
                    continue;
                }
                finally {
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
        if (dropped.size() != n) {
            message("\n" + (n - dropped.size()) + " TABLES(S) NOT DROPPED");
        } else {
            message("\nALL TABLES DROPPED");
        }
    }
    
    protected void message(String s) {
        System.out.println(s);
    }

}
