/*
 * Exercises the database connection wrapper and its static pool against in-memory H2 databases.
 * Connections are opened by SID, by type constant, by a two-node host list and by JNDI name, and
 * each should reach the database named by its SID or service. Two helpers are reused by other test
 * classes: porSID opens a connection by SID, and contar returns a row count. The tests check that
 * pooled connections come back with auto-commit off and that unsupported type constants throw
 * SQLException. They also check that close releases every statement and discards uncommitted work.
 */
package eldeVan.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ConexionBDTest {

    /** Conexión por SID a la base del sustituto que lleva ese nombre. */
    public static ConexionBD porSID(String sid) throws SQLException {
        // Host, port, user and password are fixed and only the SID varies, so tests that pass the
        // same SID share one database.
        ConexionBD bd = new ConexionBD();
        bd.crearConexionBD("localhost", 1521, sid, "usuario", "clave");
        return bd;
    }

    public static int contar(Connection con, String tabla) throws SQLException {
        // COUNT(*) always yields exactly one row, so a single next() is enough before reading
        // column 1.
        ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM " + tabla);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void elPoolDaConexionesConSuAutoCommit() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // The false argument is the auto-commit setting the pool hands out.
        DGTPoolBD.init("org.h2.Driver", "jdbc:h2:mem:pool;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "", false, 2, 1000);
        Connection con = DGTPoolBD.getConnection();
        assertFalse(con.getAutoCommit());
        // Turning auto-commit on before returning the connection checks that the pool resets it to
        // false on the next checkout.
        con.setAutoCommit(true);
        con.close();
        con = DGTPoolBD.getConnection();
        assertFalse(con.getAutoCommit());
        // dual holds a single row in the H2 compatibility mode used here, so a count of 1 also
        // shows the connection works.
        assertEquals(1, contar(con, "dual"));
        con.close();
    }

    @Test
    public void conexionesPorSIDYPorTipoCompartenLaBaseDelMismoNombre() throws Exception {
        ConexionBD bd = porSID("TIPOS");
        bd.createStatement().execute("CREATE TABLE t (n NUMBER)");
        bd.createStatement().execute("INSERT INTO t VALUES (1)");
        bd.commit();
        bd.close();

        // Each of the three type constants must reach the same database as the SID TIPOS, so the
        // committed row is visible from all of them.
        int[] tipos = {ConexionBD.ORACLE, ConexionBD.JTURBO, ConexionBD.JDBC_ODBC};
        for (int i = 0; i < tipos.length; i++) {
            ConexionBD otra = new ConexionBD();
            otra.crearConexionBD(tipos[i], "localhost", 1521, "TIPOS", "usuario", "clave");
            assertEquals(1, contar(otra, "t"));
            otra.close();
        }
        ConexionBD sqlServer = new ConexionBD();
        // With a null SID and port 1433, the connection only has to be valid; it is not expected
        // to see the TIPOS data.
        sqlServer.crearConexionBD(ConexionBD.SQLSERVER, "localhost", 1433, null, "usuario", "clave");
        assertTrue(sqlServer.isValid(1));
        sqlServer.close();

        // ORACLE_RAC and the arbitrary 99 have no URL through this single-host overload, so each
        // must throw SQLException.
        int[] sinUrl = {ConexionBD.ORACLE_RAC, 99};
        for (int i = 0; i < sinUrl.length; i++) {
            try {
                new ConexionBD().crearConexionBD(sinUrl[i], "localhost", 1521, "TIPOS", "usuario", "clave");
                fail();
            } catch (SQLException ex) {
            }
        }
    }

    @Test
    public void conexionRACLlegaALaBaseDeSuServicio() throws Exception {
        ConexionBD rac = new ConexionBD();
        // Two host/port pairs plus a service name. The table created here is later visible by SID
        // NODOS, so both routes reach one database.
        rac.crearConexionBD("localhost", 1521, "localhost", 1522, "NODOS", "usuario", "clave");
        rac.createStatement().execute("CREATE TABLE r (n NUMBER)");
        rac.close();
        ConexionBD bd = porSID("NODOS");
        // Zero rather than an error: the table exists from the two-node connection, but no rows
        // were inserted.
        assertEquals(0, contar(bd, "r"));
        bd.close();
    }

    @Test
    public void dataSourceDeJNDISinAutoCommit() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:jndi;MODE=Oracle;DB_CLOSE_DELAY=-1");
        new InitialContext().rebind("jdbc/prueba", ds);
        ConexionBD bd = new ConexionBD();
        bd.crearConexionBD("jdbc/prueba");
        // Connections obtained by JNDI name are expected to start with auto-commit off.
        assertFalse(bd.getAutoCommit());
        bd.close();
        try {
            // An unbound name surfaces as NamingException, not as SQLException.
            new ConexionBD().crearConexionBD("jdbc/noexiste");
            fail();
        } catch (javax.naming.NamingException ex) {
        }
    }

    @Test
    public void closeCierraLosStatementsYDeshaceLoNoConfirmado() throws Exception {
        ConexionBD bd = porSID("CIERRE");
        bd.createStatement().execute("CREATE TABLE c (n NUMBER)");
        bd.setAutoCommit(false);
        Statement libre = bd.createStatement();
        // liberarStatement must close the statement at once, as the next assertion checks.
        bd.liberarStatement(libre);
        assertTrue(libre.isClosed());
        PreparedStatement ps = bd.prepareStatement("INSERT INTO c VALUES (?)");
        PreparedStatement psLibre = bd.prepareStatement("SELECT n FROM c");
        bd.liberarPreparedStatement(psLibre);
        assertTrue(psLibre.isClosed());
        ps.setInt(1, 7);
        ps.executeUpdate();
        // Left open on purpose, so the close below is shown to close statements from every
        // creation overload.
        Statement abierto = bd.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        // close must close all tracked statements and the connection, roll back the insert of 7
        // and make later createStatement calls fail.
        bd.close();
        assertTrue(ps.isClosed() && abierto.isClosed() && bd.isClosed() && libre.isClosed());
        try {
            bd.createStatement();
            fail();
        } catch (SQLException ex) {
        }
        ConexionBD otra = porSID("CIERRE");
        // A fresh connection sees the table but no rows, so the uncommitted insert was discarded.
        assertEquals(0, contar(otra, "c"));
        otra.close();
    }
}
