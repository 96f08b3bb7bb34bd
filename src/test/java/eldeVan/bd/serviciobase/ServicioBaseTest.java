/*
 * Tests the service base classes, whose servicio method opens connections from the constructor
 * arguments, runs implServicio and closes what it opened. ServicioInserta creates table t if
 * needed and inserts one row, then commits or rolls back according to confirmar. It returns the
 * connection so the test can check it was closed. ServicioDoble does the same on two connections
 * at once. The helper filas counts rows through a separate connection by SID. Other cases cover
 * JNDI names, a two-node setup, a caller-supplied connection, how thrown exceptions are wrapped,
 * and the error response built by tratarExcepcion.
 */
package eldeVan.bd.serviciobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eldeVan.bd.ConexionBD;
import eldeVan.bd.ConexionBDTest;
import eldeVan.comm.ErrorRemoto;
import eldeVan.comm.RespuestaServ;
import eldeVan.exception.EldeVanException;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServicioBaseTest {

    /** Servicio de prueba: inserta en la tabla t de su conexión y confirma, o lanza lo indicado. */
    static class ServicioInserta extends ServicioBase {
        /**
         * When set, implServicio throws it before touching the database, so the test can observe
         * how servicio wraps failures.
         */
        Throwable lanzar;
        /**
         * Chooses between commitBD and rollbackBD at the end of implServicio.
         */
        boolean confirmar = true;

        ServicioInserta(String dsName) { super(dsName); }
        ServicioInserta(String host, int port, String sid) { super(host, port, sid, "usuario", "clave"); }
        ServicioInserta(String host, int port, String host2, int port2, String sid) { super(host, port, host2, port2, sid, "usuario", "clave"); }
        ServicioInserta(ConexionBD conn) { super(conn); }
        /**
         * With no arguments bd stays null, which implServicio reports by returning "sin bd".
         */
        ServicioInserta() { super(); }

        protected Object implServicio(Map parametros) throws Throwable {
            if (lanzar != null) {
                throw lanzar;
            }
            // A blank data-source name, or the no-argument constructor, leaves no connection.
            if (bd == null) {
                return "sin bd";
            }
            // Auto-commit must be off, or the rollback branch could not undo the insert.
            setAutoCommit(false);
            bd.createStatement().execute("CREATE TABLE IF NOT EXISTS t (n NUMBER)");
            bd.createStatement().execute("INSERT INTO t VALUES (1)");
            if (confirmar) {
                commitBD();
            } else {
                rollbackBD();
            }
            // Returned so the caller can check the connection's state after servicio has finished.
            return bd;
        }
    }

    /**
     * Uses its own connection and closes it, so the count reflects only committed rows.
     */
    static int filas(String sid) throws SQLException {
        ConexionBD bd = ConexionBDTest.porSID(sid);
        int n = ConexionBDTest.contar(bd, "t");
        bd.close();
        return n;
    }

    @Test
    public void servicioJdbcAbreConfirmaYCierra() throws Exception {
        ServicioInserta s = new ServicioInserta("localhost", 1521, "SRVJDBC");
        // null is passed as the parameter map because implServicio never reads it.
        ConexionBD bd = (ConexionBD) s.servicio(null);
        assertTrue(bd.isClosed());
        assertEquals(1, filas("SRVJDBC"));
        // Second run rolls back: IF NOT EXISTS keeps the existing table and only the new row is
        // discarded, so the count stays at 1.
        s.confirmar = false;
        s.servicio(null);
        assertEquals(1, filas("SRVJDBC"));
    }

    @Test
    public void servicioConDataSource() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:SRVDS;MODE=Oracle;DB_CLOSE_DELAY=-1");
        new InitialContext().rebind("jdbc/servicio", ds);
        assertTrue(((ConexionBD) new ServicioInserta("jdbc/servicio").servicio(null)).isClosed());
        // A name made of a single space is treated like no data source, leaving bd null.
        assertEquals("sin bd", new ServicioInserta(" ").servicio(null));
        assertEquals("sin bd", new ServicioInserta().servicio(null));
    }

    @Test
    public void servicioRACUsaLosDosNodosYLaBaseDeSuSID() throws Exception {
        StringWriter log = new StringWriter();
        // The DriverManager log captures the connection URL, so the test can confirm that the
        // second node, on port 1522, is part of it.
        DriverManager.setLogWriter(new PrintWriter(log));
        try {
            new ServicioInserta("localhost", 1521, "localhost", 1522, "SRVRAC").servicio(null);
        } finally {
            // Reset in finally so later tests do not keep logging into this writer.
            DriverManager.setLogWriter(null);
        }
        assertTrue(log.toString().contains("(HOST=localhost)(PORT=1522)"));
        assertEquals(1, filas("SRVRAC"));
    }

    @Test
    public void conexionExternaQuedaAbiertaYSinConfirmar() throws Exception {
        // A caller-owned connection: servicio must not close it or turn auto-commit back on.
        ConexionBD externa = new ConexionBD(DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:SRVEXT", "usuario", "clave"));
        externa.createStatement().execute("CREATE TABLE t (n NUMBER)");
        externa.setAutoCommit(false);
        // implServicio calls commitBD here, yet the rollback below leaves zero rows, so commitBD
        // does not commit a connection passed in by the caller.
        new ServicioInserta(externa).servicio(null);
        assertFalse(externa.isClosed());
        assertFalse(externa.getAutoCommit());
        externa.rollback();
        assertEquals(0, filas("SRVEXT"));
        externa.close();
    }

    @Test
    public void excepcionesDelServicio() throws Exception {
        ServicioInserta s = new ServicioInserta();
        // A throwable from outside the library is wrapped in an EldeVanException whose cause is
        // the original instance.
        s.lanzar = new IllegalStateException("fallo");
        try {
            s.servicio(null);
            fail();
        } catch (EldeVanException ex) {
            assertSame(s.lanzar, ex.getCause());
        }
        // An EldeVanException is rethrown as the same instance, not wrapped again.
        s.lanzar = new EldeVanException("propia");
        try {
            s.servicio(null);
            fail();
        } catch (EldeVanException ex) {
            assertSame(s.lanzar, ex);
        }
    }

    @Test
    public void tratarExcepcionDejaLaRespuestaDeError() throws Exception {
        ServicioInserta s = new ServicioInserta();
        // tratarExcepcion stores an error response in the field respuesta. Its XML has root
        // RESP_SRV with ERR="true" and the error element as its first child.
        s.tratarExcepcion("traza", new IllegalStateException("fallo"));
        RespuestaServ respuesta = s.respuesta;
        assertTrue(respuesta.isError());
        Document doc = respuesta.toXML();
        Element raiz = doc.getDocumentElement();
        assertEquals("RESP_SRV", raiz.getNodeName());
        assertEquals("true", raiz.getAttribute("ERR"));
        ErrorRemoto error = new ErrorRemoto((Element) raiz.getFirstChild());
        // The message read back is the trace string passed in, and the type is the exception's
        // class name.
        assertEquals("traza", error.getMsg());
        assertEquals("java.lang.IllegalStateException", error.getTipo());
    }

    /** Servicio con dos conexiones: inserta en la tabla t de cada una. */
    static class ServicioDoble extends ServicioBasePlus {
        ServicioDoble(String sid, String sidPlus) {
            super("localhost", 1521, sid, "usuario", "clave", "localhost", 1521, sidPlus, "usuario", "clave");
        }

        protected Object implServicio(Map parametros) throws Throwable {
            setAutoCommit(false);
            // bdPlus comes from the second host/port/SID triple given to the constructor.
            Connection[] cons = {bd, bdPlus};
            for (int i = 0; i < cons.length; i++) {
                cons[i].createStatement().execute("CREATE TABLE IF NOT EXISTS t (n NUMBER)");
                cons[i].createStatement().execute("INSERT INTO t VALUES (1)");
            }
            // A single commitBD must commit both connections, as the counts on PLUS1 and PLUS2
            // confirm.
            commitBD();
            return bdPlus;
        }
    }

    @Test
    public void servicioPlusConfirmaYCierraLasDosConexiones() throws Exception {
        assertTrue(((ConexionBD) new ServicioDoble("PLUS1", "PLUS2").servicio(null)).isClosed());
        assertEquals(1, filas("PLUS1"));
        assertEquals(1, filas("PLUS2"));
    }

    @Test
    public void servicioPlusSinSegundoNombreUsaSoloLaPrimeraConexion() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:PLUSDS;MODE=Oracle;DB_CLOSE_DELAY=-1");
        ds.setUser("usuario");
        ds.setPassword("clave");
        new InitialContext().rebind("jdbc/plus", ds);
        // A blank second name means only the first data source is opened, and the body touches
        // only bd.
        new ServicioBasePlus("jdbc/plus", " ") {
            protected Object implServicio(Map parametros) throws Throwable {
                setAutoCommit(false);
                bd.createStatement().execute("CREATE TABLE t (n NUMBER)");
                bd.createStatement().execute("INSERT INTO t VALUES (1)");
                // Row 1 is committed and row 2 rolled back, so exactly one row remains.
                commitBD();
                bd.createStatement().execute("INSERT INTO t VALUES (2)");
                rollbackBD();
                return null;
            }
        }.servicio(null);
        // The data source's database is also reachable by SID PLUSDS, so filas counts the same
        // table.
        assertEquals(1, filas("PLUSDS"));
    }
}
