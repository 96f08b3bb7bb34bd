/*
 * Builds one process-wide connection pool from a JDBC driver, URL and credentials, then lends
 * connections from it. init must run before getConnection, because ds stays null until then and
 * getConnection would throw NullPointerException; calling init again replaces the pool. Each lent
 * connection gets the auto-commit mode given to init.
 */
package eldeVan.bd;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp.datasources.SharedPoolDataSource;

/**
 *             Clase que permite obtener un pool de conexiones.
 *
 */


public class DGTPoolBD {

private static SharedPoolDataSource ds=null;
private static boolean defaultAutocommit;

	public static void init(String driver, String urlJDBC,
							String userJDBC, String pwdJDBC , boolean defaultAutocommit,
							int maxActive,int maxWait)
							throws ClassNotFoundException {

								DriverAdapterCPDS dsPool = new DriverAdapterCPDS();    // Connection pool

								dsPool.setDriver(driver);
								dsPool.setUrl(urlJDBC);
								dsPool.setUser(userJDBC);
								dsPool.setPassword(pwdJDBC);

								// Inicialización del pool de conexiones
								ds = new SharedPoolDataSource();
								ds.setConnectionPoolDataSource(dsPool);
								ds.setMaxActive(maxActive);
								ds.setMaxWait(maxWait);
								ds.setDefaultAutoCommit(defaultAutocommit);
								ds.setValidationQuery("SELECT 1 FROM dual");

								// Kept apart from the pool so that getConnection can apply the
								// same mode again on each connection it returns.
								DGTPoolBD.defaultAutocommit = defaultAutocommit;



							}

	public static Connection getConnection() throws SQLException {
		//Pedimos la Conexión y cambiamos el autocommit.
		Connection con = ds.getConnection();
		// Set on every borrow, so each caller starts in init's mode whatever state the pooled
		// connection had.
		con.setAutoCommit(defaultAutocommit);
		return con;
  }




}
