/*
 * Adds a second database connection, bdPlus, that follows bd through one call. servicio opens both
 * according to tipoServicio, runs implServicio, wraps any Throwable other than EldeVanException,
 * and then closes both unless they were supplied from outside. The transaction helpers apply each
 * step to bd and then to bdPlus, so a subclass calls them from implServicio while both connections
 * are open.
 */
package eldeVan.bd.serviciobase;

import eldeVan.bd.ConexionBD;
import eldeVan.exception.EldeVanException;

import java.sql.SQLException;
import java.util.Map;

public abstract class ServicioBasePlus extends ServicioBase
{
	protected ConexionBD bdPlus = null;

	protected String dsNamePlus = null;

	protected String hostPlus = null;

	protected int portPlus = -1;

	protected String SIDPlus = null;

	protected String userBDPlus = null;

	protected String pwdBDPlus = null;

	public ServicioBasePlus(String dsName, String dsNamePlus)
	{
		super(dsName);

		// A blank second name leaves bdPlus null, and every method then skips it. super does the
		// same for bd, so either connection can exist alone.
		if (dsNamePlus != null && dsNamePlus.trim().length() > 0)
		{
			this.dsNamePlus = dsNamePlus;
			bdPlus = new ConexionBD();
		}
	}

	public ServicioBasePlus(String host, int port, String SID, String userBD,
			String pwdBD, String hostPlus, int portPlus, String SIDPlus,
			String userBDPlus, String pwdBDPlus)
	{
		super(host, port, SID, userBD, pwdBD);
		this.hostPlus = hostPlus;
		this.portPlus = portPlus;
		this.SIDPlus = SIDPlus;
		this.userBDPlus = userBDPlus;
		this.pwdBDPlus = pwdBDPlus;
		bdPlus = new ConexionBD();
	}

	public ServicioBasePlus(ConexionBD conn, ConexionBD connPlus)
	{
		// tipoServicio is ext, so servicio neither opens nor closes these connections and the
		// transaction helpers only log.
		super(conn);

		bdPlus = connPlus;
	}

	/**
	 * The implicit ServicioBase() call sets tipoServicio to none with both connections null, so
	 * servicio only runs implServicio.
	 */
	public ServicioBasePlus()
	{

	}

	public Object servicio(Map parametros)
			throws EldeVanException
	{
		// Inicializar el acceso a base de datos
		try
		{
			// Si tenemos configurado el dsName...
			if (bd != null)
			{
				// Only datasource and jdbc open connections here; ext and none reach implServicio
				// with the connections as given.
				if (tipoServicio.equals(SERVICIO_CON_DATASOURCE))
				{
					bd.crearConexionBD(dsName);
				}
				else if (tipoServicio.equals(SERVICIO_CON_JDBC))
				{
					bd.crearConexionBD(host, port, SID, userBD, pwdBD);
				}
			}

			// bd is opened first; if that throws, bdPlus is not opened, the error is wrapped below
			// and the finally block still runs.
			if (bdPlus != null)
			{
				if (tipoServicio.equals(SERVICIO_CON_DATASOURCE))
				{
					bdPlus.crearConexionBD(dsNamePlus);
				}
				else if (tipoServicio.equals(SERVICIO_CON_JDBC))
				{
					bdPlus.crearConexionBD(hostPlus, portPlus, SIDPlus,
							userBDPlus, pwdBDPlus);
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

			if (bdPlus != null && !tipoServicio.equals(SERVICIO_CON_CONEXION_EXTERNA)) // El cierre es opcional, puede que la sesion
																 // se mantenga abierta
																 // desde un
																 // servicio superior)
				bdPlus.close();
		}
	}

	/**
	 * @throws SQLException
	 */
	protected void commitBD()
			throws SQLException
	{
		// These are two separate commits, bd before bdPlus: a SQLException from bd.commit
		// propagates and bdPlus is left uncommitted.
		if (tipoServicio.equals(SERVICIO_CON_DATASOURCE)
				|| tipoServicio.equals(SERVICIO_CON_JDBC))
		{
			_logger.debug("Realizando commit de base de datos");
			if (bd != null)
				bd.commit();
			if (bdPlus != null)
				bdPlus.commit();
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
				|| tipoServicio.equals(SERVICIO_CON_JDBC))
		{
			_logger.debug("Realizando rollback de base de datos");
			if (bd != null)
				bd.rollback();
			if (bdPlus != null)
				bdPlus.rollback();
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
				|| tipoServicio.equals(SERVICIO_CON_JDBC))
		{
			if (bd != null)
				bd.setAutoCommit(autocommit);
			if (bdPlus != null)
				bdPlus.setAutoCommit(autocommit);
		}
		else
		{
			_logger.debug("Petición de setAutoCommit no realizada: existe un servicio externo encargado de gestionar la transaccion");
		}
	}

	/**
	 * This default returns null, so servicio returns null unless a subclass overrides it.
	 */
	protected Object implServicio(Map parametros)
			throws Throwable
	{
		return null;
	}
}
