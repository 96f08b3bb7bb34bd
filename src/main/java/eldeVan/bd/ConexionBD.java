package eldeVan.bd;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Clase que encapsula los métodos de acceso a la bd y el atributo {@link Connection}.
 * Permite controlar con mas sencillez el cerrado de Statements y de la propia
 * conexión, a la vez que limitar la lógica de creación de la conexión a esta clase.
 */
public class ConexionBD implements Connection
{
	/**
	 * Database type codes accepted by the tipoBD overload of crearConexionBD. ORACLE_RAC has no
	 * branch there; the two-node overload builds that URL instead.
	 */
	public static final int ORACLE = 1;
	public static final int ORACLE_RAC = 2;
	public static final int SQLSERVER = 3;
	public static final int JTURBO = 4;
	public static final int JDBC_ODBC = 5;

	/**
	 * Wrapped connection that every Connection method delegates to. It stays null until a
	 * crearConexionBD overload or the one-argument constructor sets it.
	 */
	private Connection conn;
	protected Logger _logger = Logger.getLogger(getClass().getName());

	//Hashtable para almacenar los datasources
	protected static Hashtable dataSources = new Hashtable();

	//Vector para mantener la información de los statements y preparedstatements asociados
	// a la conexión eso nos permitirá cerrar todos los asociados automáticamente
	protected Vector statements = null;

	/**
	 * Leaves conn and statements null, so a crearConexionBD overload must run before use. Until
	 * then the statement factories throw SQLException for a missing connection, and the plain
	 * delegates fail on the null conn.
	 */
	public ConexionBD()
	{
		super();
	}

	/**
	 * creamos el vector de statement
	 */
	public ConexionBD(Connection conexion)
	{
		// Wraps an existing connection as it is; its auto-commit setting is not changed here.
		conn = conexion;
		statements = new Vector();
	}

	/**
	 * Crea una conexión a Oracle con el driver thin.
	 *
	 * @param host
	 * @param port
	 * @param SID
	 * @param userBD
	 * @param pwdBD
	 * @throws SQLException
	 */
	public void crearConexionBD(	String host,
									int port,
									String SID,
									String userBD,
									String pwdBD) throws SQLException
	{

		 	 // Registers the thin driver so DriverManager can resolve the jdbc:oracle:thin prefix
		 	 // of the URL built below.
		 	 DriverManager.registerDriver (new oracle.jdbc.driver.OracleDriver());

		 	 	// SID form of the thin URL. For example, host "dbhost", port 1521 and SID "ORCL"
		 	 	// give jdbc:oracle:thin:@dbhost:1521:ORCL.
		 	 	String cadenaConexion = new StringBuffer()
                                .append("jdbc:oracle:thin:@")
                                .append(host).append(":")
                                .append(port).append(":")
                                .append(SID)
                                .toString();

		 	 	// Any earlier connection and its tracked statements are replaced here, not closed.
		 	 	this.conn = DriverManager.getConnection(cadenaConexion, userBD, pwdBD);

		 	this.statements = new Vector();

		}

	/**
	 * Crea una conexión a Oracle RAC con dos nodos, failover y balanceo de carga.
	 *
	 * @param host1
	 * @param port1
	 * @param host2
	 * @param port2
	 * @param sid
	 * @param userBD
	 * @param pwdBD
	 * @throws SQLException
	 */
	public void crearConexionBD(	String host1,
									int port1,
									String host2,
									int port2,
									String sid,
									String userBD,
									String pwdBD)throws SQLException
	{

		 	 DriverManager.registerDriver (new oracle.jdbc.driver.OracleDriver());

         	// Both nodes share one ADDRESS_LIST. LOAD_BALANCE spreads new connections across them,
         	// and FAILOVER tries the other address when one is down. The sid argument is sent as
         	// SERVICE_NAME, not SID. FAILOVER_MODE lets SELECT queries resume on the surviving
         	// node, with up to 180 retries 5 seconds apart, about 15 minutes in all.
         	String cadenaConexion = new StringBuffer()
                      .append("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=")
                      .append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(host1).append(")(PORT=").append(port1).append("))")
                      .append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(host2).append(")(PORT=").append(port2).append("))")

                      .append("(FAILOVER=on)")

         			.append("(LOAD_BALANCE=yes)")
                                 .append(")(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=").append(sid).append(")")

                                 .append("(FAILOVER_MODE =(TYPE = SELECT)(METHOD = BASIC)(RETRIES = 180)(DELAY = 5))))")
                                 .toString();

		 	 	// Any earlier connection and its tracked statements are replaced here, not closed.
		 	 	this.conn = DriverManager.getConnection(cadenaConexion, userBD, pwdBD);
				this.statements = new Vector();
		}

	/**
	 * Creación de la conexion a la bbdd indicando el tipo y los parametros indicados.
	 *
	 * @param tipoBD
	 * @param host
	 * @param port
	 * @param sid
	 * @param userBD
	 * @param pwdBD
	 * @throws SQLException
	 */
	public void crearConexionBD(	int tipoBD,
		                            String host,
		                            int port,
		                            String sid,
		                            String userBD,
		                            String pwdBD) throws SQLException
	{
		// Only ORACLE, SQLSERVER, JTURBO and JDBC_ODBC set driverName and url. ORACLE_RAC and any
		// other value reach the driver lookup with both still unset.
		String driverName = "";
		String url = "";
		if (tipoBD == ORACLE)
		{
			driverName = "oracle.jdbc.driver.OracleDriver";
			url = new StringBuffer()
                                    .append("jdbc:oracle:thin:@")
                                    .append(host).append(":")
                                    .append(port).append(":")
                                    .append(sid)
                                    .toString();
			// Oracle is also registered explicitly. The other drivers rely on Class.forName below
			// to register themselves when their class loads.
			DriverManager.registerDriver (new oracle.jdbc.driver.OracleDriver());
		}
		else if (tipoBD == SQLSERVER)
		{
			driverName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
			url = 	new StringBuffer().append("jdbc:microsoft:sqlserver://")
                                        .append(host).append(":")
                                        .append(port).toString();
		}
		else if (tipoBD == JTURBO)
		{
			driverName = "com.newatlanta.jturbo.driver.Driver";
			url = 	new StringBuffer().append("jdbc:JTurbo://")
                                                .append(host).append(":")
                                                .append(port).append("/")
                                                .append(sid).toString();
		}
		else if (tipoBD == JDBC_ODBC)
		{
			// The ODBC bridge uses only sid as the data source name; host and port are ignored.
			driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
			url = 	new StringBuffer().append("jdbc:odbc:")
                                                .append(sid).toString();
		}

		try
		{
			// A missing driver class is only logged and getConnection still runs. If no registered
			// driver accepts the url, the failure surfaces there as SQLException.
			Class.forName(driverName);
		}
		catch(ClassNotFoundException cnfe)
		{
			_logger.fatal("No se ha encontrado el driver de BD", cnfe);
		}

		// Any earlier connection and its tracked statements are replaced here, not closed.
		this.conn = DriverManager.getConnection(url, userBD, pwdBD);
		this.statements = new Vector();
	}

	/**
	 * @param dsName nombre del datasource a utilizar para obtener la conexion
	 * @exception NamingException si no se encuentra el datasource indicado en JNDI
	 * @exception SQLException si ocurre algún error en la obtención de la conexión
	 *
	 * Método que establece la conexion en función de un DataSource de J2EE
	 */
	public void crearConexionBD(String dsName) throws NamingException, SQLException
	{
		// Connections from the DataSource get auto-commit off, so work must be committed
		// explicitly, and close() rolls back anything left over. Both failure types are logged and
		// rethrown to the caller.
		try
		{
			DataSource ds = null;

			// JNDI is consulted only when dataSources holds no entry under dsName.
			if((ds=(DataSource)dataSources.get(dsName))==null)
			{
				Context context = new InitialContext();
				ds = (DataSource) context.lookup(dsName);
			}

			//Obtenemos una conexión del dataSource indicado dsName
			conn = ds.getConnection();

			//Modificamos el autocommmit para la conexión
			conn.setAutoCommit(false);

			statements = new Vector();
		}
		catch(SQLException sqlex)
		{
			_logger.fatal("Error al obtener la conexion del DataSource " +
					dsName, sqlex);
			throw(sqlex);
		}
		catch(NamingException nex)
		{
			_logger.fatal("No se ha podido localizar el DataSource " +
					dsName, nex);
			throw(nex);
		}
	}

	/**
	 * @param stmt statement que se desea liberar
	 *
	 * Método que libera los statement que no se desee sean liberados al
	 * cerrar la conexión.
	 */
	public void liberarStatement(Statement stmt)
	{
		// Removing the statement from the list keeps close() from closing it a second time. A null
		// stmt is ignored, and a close failure is only logged.
		try
		{
			if (stmt != null)
			{
				//Lo borramos de la lista
				if(statements.contains(stmt))
					statements.remove(stmt);

				stmt.close();
			}
		}
		catch (SQLException sqlex)
		{
			_logger.error("ControlBD:: Error al cerrar el Statement", sqlex);
		}
	}

	/**
	 * @param pstmt prepared statement que se desea liberar
	 *
	 * Método que libera los prepared statement que no se desee sean liberados al
	 * cerrar la conexión.
	 */
	public void liberarPreparedStatement(PreparedStatement pstmt)
	{
		// Same rules as liberarStatement: it is dropped from the list before closing, null is
		// ignored, and errors are only logged.
		try
		{
			if (pstmt != null)
			{
				//Lo borramos de la lista
				if(statements.contains(pstmt))
					statements.remove(pstmt);

				pstmt.close();
			}
		}
		catch (SQLException sqlex)
		{
			_logger.error("Error al liberar el PreparedStatement", sqlex);
		}
	}

	/**
	 * @see java.sql.Connection#createStatement()
	 *
	 * Método similar a la llamada original pero que además nos permite guardar
	 * el statement para poder liberarlo desde el objeto conexión.
	 */
	public Statement createStatement() throws SQLException
	{
		// Each statement created here is added to statements so close() can release it. The caller
		// may still release it early with liberarStatement. Throws SQLException when no connection
		// was set or it is already closed.
		Statement stmt = null;

		if(conn != null && !conn.isClosed())
		{
			try
			{
				stmt = conn.createStatement();
				statements.add(stmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el statement: ", sqlex);
				throw sqlex;
			}
		}
		else
		{
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
		}
		//retornamos el statement
		return(stmt);
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String)
	 *
	 * Método similar a la llamada original pero que además nos permite guardar
	 * el statement para poder liberarlo desde el objeto conexión.
	 *
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		// Tracked in statements like createStatement(), so close() releases it unless
		// liberarPreparedStatement ran first. Throws SQLException when no connection was set or it
		// is already closed.
		PreparedStatement pstmt = null;

		if(conn != null && !conn.isClosed())
		{

			try
			{
				pstmt = conn.prepareStatement(sql);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
		}
		else
		{
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
		}

		//Retornamos el preparedstatement
		return(pstmt);
	}



	/**
	 * CallableStatements from prepareCall are not added to statements, so close() does not close
	 * them; the caller must close them.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		 return conn.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException
	{
	   return conn.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autocommit) throws SQLException
	{
		conn.setAutoCommit(autocommit);
	}

	public boolean getAutoCommit() throws SQLException
	{
	   return conn.getAutoCommit();
	}

	public void commit() throws SQLException
	{
		conn.commit();
	}

	public void rollback() throws SQLException
	{
		conn.rollback();
	}

	/**
	 * Cierra todos los statements asociados, deshace la transacción pendiente
	 * y cierra la conexión.
	 *
	 * @see java.sql.Connection#close()
	 */
	public void close()
	{
		//Primero cerramos todos los statements asociados a una conexión

		try{
			// Statements are closed before the connection. A failure on one is logged and the loop
			// goes on with the rest, and the list is emptied afterwards.
			if(statements != null && statements.size() > 0)
			{
				Enumeration e = statements.elements();

				while(e.hasMoreElements())
				{
					try{
						Statement aux = (Statement) e.nextElement();
					    if (aux != null)
					    {
					        aux.close();
					    }
					}
					catch(Exception ex)
					{
						_logger.error("Error al liberar el statement de la conexion ", ex);
					}
				}
				//Purgamos el vector de statements
				statements.removeAllElements();
			}

			// Uncommitted work is rolled back here, so callers must commit before calling close().
			// In auto-commit mode there is none, and rollback is skipped. close() never throws;
			// every error is only logged.
			try
			{
				if (conn != null)
				{
					//Deshacemos los cambios no confirmados antes de liberar la conexion
					if (!conn.getAutoCommit())
						conn.rollback();
					//Cerramos la conexión
					conn.close();
				}
			}
			catch (SQLException ex)
			{
				_logger.error("Error al liberar la conexión de base de datos: ", ex);
			}
		}
		catch(Exception ex)
		{
			_logger.error("Error no contemplado al liberar la conexión de base de datos", ex);
		}

	}

	/**
	 * @see java.sql.Connection#isClosed()
	 *
	 */
	public boolean isClosed() throws SQLException
	{
		return conn.isClosed();
	}

	/**
	 * @see java.sql.Connection#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return conn.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
	  conn.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException
	{
		return conn.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException
	{
		conn.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException
	{
		return conn.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		conn.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException
	{
		return conn.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return conn.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		conn.clearWarnings();
	}

	/**
	 * Tracked like createStatement(), with the given result set type and concurrency.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		Statement stmt = null;

		if(conn != null && !conn.isClosed())
		{
			try
			{
				stmt = conn.createStatement(resultSetType,resultSetConcurrency );
				statements.add(stmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el statement: ", sqlex);
				throw sqlex;
			}
		}
		else
		{
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
		}
		//retornamos el statement
		return(stmt);
	}

	/**
	 * Tracked like prepareStatement(String), with the given result set type and concurrency.
	 */
	public PreparedStatement prepareStatement(String sql,
									   		  int resultSetType,
									   		  int resultSetConcurrency) throws SQLException
	{
		PreparedStatement pstmt = null;

		if(conn != null && !conn.isClosed())
		{

			try
			{
				pstmt = conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
		}
		else
		{
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
		}

		//Retornamos el preparedstatement
		return(pstmt);
	}

	/**
	 * Not tracked in statements; the caller must close it.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		  return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map getTypeMap() throws SQLException
	{
	      return conn.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException
	{
		conn.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException
	{
		conn.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException
	{
		return conn.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException
	{
	  return conn.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
	  return conn.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
	  conn.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
	 conn.releaseSavepoint(savepoint);
	}

	/**
	 * Tracked like createStatement(), with the given result set type, concurrency and holdability.
	 */
	public Statement createStatement( int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
	  Statement stmt = null;

	  if(conn != null && !conn.isClosed())
		  {
				try
				{
					stmt = conn.createStatement(resultSetType,resultSetConcurrency, resultSetHoldability );
					statements.add(stmt);
				}
				catch(SQLException sqlex)
				{
					_logger.error("Error al crear el statement: ", sqlex);
					throw sqlex;
				}
		  }
		  else
		  {
				throw new SQLException("Conexión de base de datos no establecida o cerrada");
		  }
		  //retornamos el statement
		  return(stmt);
	}

	/**
	 * Tracked like prepareStatement(String), with the given result set type, concurrency and
	 * holdability.
	 */
	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
	   PreparedStatement pstmt = null;

	   if(conn != null && !conn.isClosed())
	   {

			try
			{
				pstmt = conn.prepareStatement(sql, resultSetType, resultSetConcurrency,resultSetHoldability);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
	    }
	    else
	    {
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
	    }

	    //Retornamos el preparedstatement
	    return(pstmt);
	}

	/**
	 * Not tracked in statements; the caller must close it.
	 */
	public CallableStatement prepareCall( String sql,  int resultSetType,  int resultSetConcurrency, int resultSetHoldability ) throws SQLException
	{
	  return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	/**
	 * Tracked like prepareStatement(String), with the given generated-keys flag.
	 */
	public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys) throws SQLException
	{
		PreparedStatement pstmt = null;

	   	if(conn != null && !conn.isClosed())
	   	{

			try
			{
				pstmt = conn.prepareStatement(sql, autoGeneratedKeys);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
	    }
	    else
	    {
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
	    }

	    //Retornamos el preparedstatement
	    return(pstmt);
	}

	public PreparedStatement prepareStatement( String sql, int[] columnIndexes) throws SQLException
	{
		PreparedStatement pstmt = null;

	   	if(conn != null && !conn.isClosed())
	   	{

			try
			{
				pstmt = conn.prepareStatement(sql, columnIndexes);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
	    }
	    else
	    {
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
	    }

	    //Retornamos el preparedstatement
	    return(pstmt);
	}

	public PreparedStatement prepareStatement( String sql,  String[] columnNames) throws SQLException
	{
		PreparedStatement pstmt = null;

	   	if(conn != null && !conn.isClosed())
	   	{

			try
			{
				pstmt = conn.prepareStatement(sql, columnNames);
				statements.add(pstmt);
			}
			catch(SQLException sqlex)
			{
				_logger.error("Error al crear el PreparedStatement: ", sqlex);
				throw(sqlex);
			}
	    }
	    else
	    {
			throw new SQLException("Conexión de base de datos no establecida o cerrada");
	    }

	    //Retornamos el preparedstatement
	    return(pstmt);
	}

	public Clob createClob() throws SQLException
	{
		return conn.createClob();
	}

	public Blob createBlob() throws SQLException
	{
		return conn.createBlob();
	}

	public NClob createNClob() throws SQLException
	{
		return conn.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException
	{
		return conn.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException
	{
		return conn.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		conn.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		conn.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException
	{
		return conn.getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException
	{
		return conn.getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		return conn.createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		return conn.createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException
	{
		conn.setSchema(schema);
	}

	public String getSchema() throws SQLException
	{
		return conn.getSchema();
	}

	public void abort(Executor executor) throws SQLException
	{
		conn.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		conn.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException
	{
		return conn.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return conn.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return conn.isWrapperFor(iface);
	}



}
