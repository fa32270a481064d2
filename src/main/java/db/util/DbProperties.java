/*
 * Reads a properties file once, in the constructor, and copies six keys into final fields. An
 * IOException from opening or loading the file is rethrown unchecked inside a RuntimeException.
 */
package db.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The connection settings of a properties file. A missing key gives null.
 */
public class DbProperties {

    public final String driver;
    public final String url;
    public final String user;
    public final String password;
    public final String catalog;
    public final String schema;

    public DbProperties(String filename) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(filename);
            properties.load(in);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            if (in != null) {
                try {
                    // Errors on close are ignored, so they cannot replace the loaded result or the
                    // IOException being rethrown.
                    in.close();
                }
                catch (Exception e) {
                }
            }
        }
        // Properties keeps the loaded values in memory, so reading them after the stream is closed
        // works.
        driver = properties.getProperty("driver");
        url = properties.getProperty("url");
        user = properties.getProperty("user");
        password = properties.getProperty("password");
        catalog = properties.getProperty("catalog");
        schema = properties.getProperty("schema");
    }

}
