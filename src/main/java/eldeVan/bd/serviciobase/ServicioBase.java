package eldeVan.bd.serviciobase;

import eldeVan.bd.ConexionBD;
import eldeVan.comm.ErrorRemoto;
import eldeVan.comm.RespuestaServ;
import eldeVan.exception.EldeVanException;
import eldeVan.xml.FujitsuXMLException;
import eldeVan.xml.XMLUtilClass;

import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Template for one service call: servicio opens the connection chosen by the constructor, runs
 * implServicio, then closes the connection unless it was supplied from outside.
 */
public abstract class ServicioBase
{

	public static final String SERVICIO_CON_DATASOURCE = "datasource";

	public static final String SERVICIO_CON_JDBC = "jdbc";

	public static final String SERVICIO_CON_CONEXION_EXTERNA = "ext";

	public static final String SERVICIO_SIN_BD = "none";

	public static final String SERVICIO_CON_JDBC_RAC = "jdbcrac";

	protected ConexionBD bd = null;

	/**
	 * getClass() names the logger after the concrete subclass. It is declared before respuesta
	 * because field initializers run in textual order, and crearRespuestaPorDefecto logs through
	 * it.
	 */
	protected Logger _logger = Logger.getLogger(getClass().getName());

	protected String dsName = null;

	protected String host = null;

	protected int port = -1;

	protected String SID = null;

	protected String userBD = null;

	protected String pwdBD = null;

	protected String host2 = null;

	protected int port2 = -1;

	protected String tipoServicio = null;

	protected RespuestaServ respuesta = crearRespuestaPorDefecto();

	public ServicioBase(String dsName)
	{
		tipoServicio = SERVICIO_CON_DATASOURCE;
		// A null or blank name leaves bd null, so servicio opens and closes nothing and the
		// service runs without a database.
		if (dsName != null && dsName.trim().length() > 0)
		{
			this.dsName = dsName;
			bd = new ConexionBD();
		}
	}

	public ServicioBase(String host, int port, String SID, String userBD,
			String pwdBD)
	{
		tipoServicio = SERVICIO_CON_JDBC;
		this.host = host;
		this.port = port;
		this.SID = SID;
		this.userBD = userBD;
		this.pwdBD = pwdBD;
		bd = new ConexionBD();
	}

	public ServicioBase(String host, int port, String host2, int port2,
			String SID, String userBD, String pwdBD)
	{
		tipoServicio = SERVICIO_CON_JDBC_RAC;
		this.host = host;
		this.port = port;
		this.host2 = host2;
		this.port2 = port2;
		this.SID = SID;
		this.userBD = userBD;
		this.pwdBD = pwdBD;
		bd = new ConexionBD();
	}

	public ServicioBase(ConexionBD conn)
	{
		// The caller owns conn: servicio never opens or closes it, and commit, rollback and
		// autocommit requests are only logged.
		tipoServicio = SERVICIO_CON_CONEXION_EXTERNA;

		bd = conn;
	}

	public ServicioBase()
	{
		tipoServicio = SERVICIO_SIN_BD;
	}

	/**
	 * EldeVanException passes through unchanged; any other Throwable, including Errors,
	 * is logged and wrapped. The finally block runs whether implServicio returns or throws.
	 */
	public Object servicio(Map parametros)
			throws EldeVanException
	{
		// Inicializar el acceso a base de datos
		try
		{
			// Si tenemos configurado el dsName...
			if (bd != null)
			{
				if (tipoServicio.equals(SERVICIO_CON_DATASOURCE))
				{
					bd.crearConexionBD(dsName);
				}
				else if (tipoServicio.equals(SERVICIO_CON_JDBC))
				{
					bd.crearConexionBD(host, port, SID, userBD, pwdBD);
				}
				else if (tipoServicio.equals(SERVICIO_CON_JDBC_RAC))
				{
					bd.crearConexionBD(host, port, host2, port2, SID, userBD,
							pwdBD);
				}
			}

			// Invocación del método abstracto
			return implServicio(parametros);
		}
		catch (EldeVanException epvx)
		{
			throw epvx;
		}
		catch (Throwable ex)
		{
			_logger.error("ServicioBase:: Excepcion no controlada: ", ex);
			throw new EldeVanException("Excepción no controlada: "
					+ ex.getMessage(), ex);
		}
		finally
		{
			if (bd != null && !tipoServicio.equals(SERVICIO_CON_CONEXION_EXTERNA)) // El cierre es opcional, puede que la sesion se
														 // mantenga abierta
														 // desde un servicio
														 // superior)
				bd.close();
		}
	}

	/**
	 * The error flag is set even when the error cannot be turned into XML; in that case the
	 * content keeps its previous value.
	 */
	protected void tratarExcepcion(String traza, Exception ex)
	{
		_logger.error("Error en Servidor: " + traza, ex);
		try
		{
			ErrorRemoto error = new ErrorRemoto(traza, ex);
			this.respuesta.setContenido(error.toXML().getDocumentElement());
		}
		catch (FujitsuXMLException ex1)
		{
			_logger.error("No se ha podido convertir la excepción recogida en un XML. "
					+ "No se incorporará a la respuesta.  " + ex1.getMessage(),
					ex1);
		}
		this.respuesta.setError(true);
	}

	/**
	 * @throws SQLException
	 */
	protected void commitBD()
			throws SQLException
	{
		// Only a service that opened its own connection touches the transaction; "ext" and "none"
		// just log. A datasource service built with no name has no bd, so the call is skipped.
		if (tipoServicio.equals(SERVICIO_CON_DATASOURCE)
				|| tipoServicio.equals(SERVICIO_CON_JDBC)
				|| tipoServicio.equals(SERVICIO_CON_JDBC_RAC))
		{
			_logger.debug("Realizando commit de base de datos");
			if (bd != null)
				bd.commit();
		}
		else
		{
			_logger.debug("Petición de commit no realizada: existe un servicio externo encargado de gestionar la transaccion");
		}
	}

	/**
	 * @throws SQLException
	 */
	protected void rollbackBD()
			throws SQLException
	{
		if (tipoServicio.equals(SERVICIO_CON_DATASOURCE)
				|| tipoServicio.equals(SERVICIO_CON_JDBC)
				|| tipoServicio.equals(SERVICIO_CON_JDBC_RAC))
		{
			_logger.debug("Realizando rollback de base de datos");
			if (bd != null)
				bd.rollback();
		}
		else
		{
			_logger.debug("Petición de rollback no realizada: existe un servicio externo encargado de gestionar la transaccion");
		}
	}

	/**
	 * @throws SQLException
	 */
	protected void setAutoCommit(boolean autocommit)
			throws SQLException
	{
		if (tipoServicio.equals(SERVICIO_CON_DATASOURCE)
				|| tipoServicio.equals(SERVICIO_CON_JDBC)
				|| tipoServicio.equals(SERVICIO_CON_JDBC_RAC))
		{
			if (bd != null)
				bd.setAutoCommit(autocommit);
		}
		else
		{
			_logger.debug("Petición de setAutoCommit no realizada: existe un servicio externo encargado de gestionar la transaccion");
		}
	}

	protected abstract Object implServicio(Map parametros)
			throws Throwable;

	/**
	 * Runs as a field initializer before any constructor body, so it cannot use constructor
	 * arguments. Returns null if the "OK" document cannot be built.
	 */
	private RespuestaServ crearRespuestaPorDefecto()
	{
		RespuestaServ respuesta = null;
		try
		{
			respuesta = new RespuestaServ(XMLUtilClass.crearDocumento("OK")
					.getDocumentElement(), false);
		}
		catch (FujitsuXMLException ex)
		{
			_logger.error("No se ha podido generar la respuesta por defecto, se devolverá null.  "
					+ ex.getMessage(), ex);
		}
		return respuesta;
	}
}
