/*
 * Stand-in (tests only) for the database servers that ConexionBD's URLs name: Oracle (thin
 * driver, SID and RAC forms), SQL Server 2000, JTurbo and the JDBC-ODBC bridge, none of which can
 * be had here. It accepts those URLs and hands each on to an in-memory H2 database in Oracle
 * mode, named by the URL's SERVICE_NAME, SID or data source name (the text after its last ':' or
 * '/'), so that connections with the same name share their data.
 */
package stubs.bd;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DriverBD implements Driver {

    private static final String[] PREFIJOS = {"jdbc:oracle:thin:", "jdbc:microsoft:sqlserver:", "jdbc:JTurbo:", "jdbc:odbc:"};

    static {
        try {
            DriverManager.registerDriver(new DriverBD());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public boolean acceptsURL(String url) {
        for (int i = 0; url != null && i < PREFIJOS.length; i++) {
            if (url.startsWith(PREFIJOS[i])) {
                return true;
            }
        }
        return false;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String nombre;
        int i = url.indexOf("SERVICE_NAME=");
        if (i != -1) {
            nombre = url.substring(i + "SERVICE_NAME=".length(), url.indexOf(')', i));
        } else {
            nombre = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
        }
        return new org.h2.Driver().connect("jdbc:h2:mem:" + nombre + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
