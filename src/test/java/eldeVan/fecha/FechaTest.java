/*
 * Tests the Fecha and Hora date and time classes. The cases cover parsing by pattern and by the
 * default day/month/year hour:minute:second form, strict rejection of impossible values, and
 * construction from parts, milliseconds and calendars. They also cover text renderings,
 * comparisons and intervals, day arithmetic across months and leap years, and SQL fragments run
 * against an in-memory database opened by SID. The helper incorrecta asserts that a text fails
 * with the fixed format message.
 */
package eldeVan.fecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eldeVan.bd.ConexionBD;
import eldeVan.bd.ConexionBDTest;

import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class FechaTest {

    /**
     * A null pattern selects the default format.
     */
    private static void incorrecta(String fecha, String patron) {
        try {
            new Fecha(fecha, patron);
            fail(fecha);
        } catch (IllegalArgumentException ex) {
            assertEquals("Formato de Fecha Incorrecto", ex.getMessage());
        }
    }

    @Test
    public void analizaPorPatronYPorDefecto() {
        // Traced: dd=12, MM=03, yy=04 gives 2004, then hh=17, mm=53, ss=43. The hh field accepts
        // 17 here.
        Fecha f = new Fecha("12 asas 0304175343", "dd 'asas' MMyyhhmmss");
        assertEquals("12/03/2004 17:53:43", f.toString());
        assertEquals("2004-03-12 17.53", f.toString("yyyy-MM-dd HH.mm"));
        assertTrue(f.igual(new Fecha("12/03/2004 17:53:43")));
        assertEquals("12/03/2004", new Fecha("12/03/2004", "dd/MM/yyyy").getFechaDDMMAAAA());

        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        utc.clear();
        utc.set(2004, 1, 1, 4, 30, 0);
        // +0530 is ahead of UTC, so 10:00 local minus 5h30 is 04:30 UTC on 1 February, month index
        // 1 in GregorianCalendar.
        Fecha z = new Fecha("01/02/2004 10:00:00 +0530", "dd/MM/yyyy HH:mm:ss Z");
        assertEquals(utc.getTimeInMillis(), z.getTime());
    }

    @Test
    public void fechaImposibleONoLegibleSeRechaza() {
        // Parsing is strict: 31 February, hour 24 and letters all fail, and the MM/yyyy text is
        // rejected as well.
        incorrecta("31/02/2004 10:00:00", null);
        incorrecta("01/01/2004 24:00:00", null);
        incorrecta("aa/01/2004 10:00:00", null);
        incorrecta("01/2004", "MM/yyyy");
        try {
            // The part constructors validate too: 2003 is not a leap year.
            new Fecha(29, 2, 2003);
            fail();
        } catch (IllegalArgumentException ex) {
        }
        try {
            new Fecha((GregorianCalendar) null);
            fail();
        } catch (IllegalArgumentException ex) {
        }
    }

    @Test
    public void seConstruyeDePartesMilisegundosYCalendario() {
        Fecha texto = new Fecha("05/07/2003 08:09:10");
        Fecha partes = new Fecha(5, 7, 2003, 8, 9, 10);
        assertEquals(texto, partes);
        assertEquals(texto.hashCode(), partes.hashCode());
        assertEquals(texto, new Fecha(texto.getTime()));
        assertEquals(texto, new Fecha(texto.toGregorianCalendar()));
        assertEquals("05/07/2003", Fecha.getFechaDDMMAAAA(texto.toDate()));
        // A year of 4 is read as 2004, and the missing time parts default to midnight.
        Fecha corta = new Fecha(1, 1, 4);
        assertEquals(2004, corta.getAnyo());
        assertEquals("01/01/2004 00:00:00", corta.toString());
    }

    @Test
    public void textosDeLaFecha() throws Exception {
        Fecha f = new Fecha("05/07/2003 08:09:10");
        assertEquals("5 de Julio de 2003", f.getFechaComoCadena());
        assertEquals("Julio", f.getMesNombreStr());
        // Numbering runs Monday 1 to Sunday 7: Saturday 5 July 2003 gives 6, Sunday 7 and Monday
        // 1.
        assertEquals("6", f.getDiaSemana());
        assertEquals("7", new Fecha(6, 7, 2003).getDiaSemana());
        assertEquals("1", new Fecha(7, 7, 2003).getDiaSemana());
        GregorianCalendar madrid = new GregorianCalendar(TimeZone.getTimeZone("Europe/Madrid"));
        madrid.set(2004, 2, 12, 17, 53, 43);
        // The offset and zone name follow daylight saving: GMT+0100 CET in March and GMT+0200 CEST
        // in July.
        assertEquals("Fri Mar 12 2004 17:53:43 GMT+0100 (CET)", new Fecha(madrid).toFormatoIFlow());
        madrid.set(2004, 6, 15, 12, 0, 0);
        assertEquals("Thu Jul 15 2004 12:00:00 GMT+0200 (CEST)", new Fecha(madrid).toFormatoIFlow());
    }

    @Test
    public void comparacionesEIntervalos() {
        Fecha ini = new Fecha(1, 1, 2004);
        Fecha medio = new Fecha(15, 1, 2004);
        Fecha fin = new Fecha(31, 1, 2004);
        assertTrue(ini.anteriorA(medio) && medio.posteriorA(ini));
        // anteriorA is strict, so an equal date is not earlier.
        assertFalse(ini.anteriorA(new Fecha(1, 1, 2004)));
        // equals only matches other dates, never an equal-looking string.
        assertFalse(ini.equals("01/01/2004 00:00:00"));
        assertTrue(medio.estaEnIntervalo(ini, fin));
        // Both bounds are inclusive, a null bound leaves that side open, and reversed bounds
        // throw.
        assertTrue(new Fecha(1, 1, 2004).estaEnIntervalo(ini, fin));
        assertTrue(new Fecha(31, 1, 2004).estaEnIntervalo(ini, fin));
        assertFalse(new Fecha(1, 2, 2004).estaEnIntervalo(ini, fin));
        assertTrue(new Fecha(1, 2, 2004).estaEnIntervalo(ini, null));
        assertFalse(new Fecha(31, 12, 2003).estaEnIntervalo(ini, null));
        assertTrue(new Fecha(31, 12, 2003).estaEnIntervalo(null, fin));
        assertTrue(medio.estaEnIntervalo(null, null));
        try {
            medio.estaEnIntervalo(fin, ini);
            fail();
        } catch (IllegalArgumentException ex) {
        }
    }

    @Test
    public void sumaDiasCruzandoMesYAnyo() {
        Fecha f = new Fecha(31, 12, 2003);
        // Adding a day rolls month and year over: 31/12/2003 becomes 01/01/2004, and 28/02/2004
        // becomes 29/02 in the leap year.
        f.actualizarFechaManyana();
        assertEquals("01/01/2004", f.getFechaDDMMAAAA());
        f = new Fecha(28, 2, 2004);
        f.actualizarFechaManyana();
        assertEquals("29/02/2004", f.getFechaDDMMAAAA());
        // From 29/02/2004, 29 days back reach 31/01 and 31 more reach 31/12/2003. Adding 32 then
        // gives 01/01 and 31 more gives 01/02/2004.
        f.actualizarFechaMasDias(-60);
        assertEquals("31/12/2003", f.getFechaDDMMAAAA());
        f.actualizarFechaMasDias(32);
        assertEquals("01/02/2004", f.getFechaDDMMAAAA());
        // The time part stays at midnight through the arithmetic.
        assertEquals("01/02/2004 00:00:00", f.toString());
    }

    @Test
    public void diasDelMesConBisiestos() {
        Fecha f = new Fecha();
        // Expected values follow the Gregorian leap rule: 1900 has 28 days in February and 2000
        // has 29.
        assertEquals(29, f.getDiasMes(2, 2004));
        assertEquals(28, f.getDiasMes(2, 1900));
        assertEquals(29, f.getDiasMes(2, 2000));
        assertEquals(28, f.getDiasMes(2, 2003));
        assertEquals(30, f.getDiasMes(4, 2003));
        assertEquals(31, f.getDiasMes(12, 2003));
    }

    @Test
    public void horaSeAnalizaYSeValida() {
        // Missing seconds become 00 and single digits are zero-padded.
        assertEquals("23:12:00", new Hora("23:12").toString());
        assertEquals("01:02:03", new Hora("1:2:3").toString());
        assertEquals("00:00:59", new Hora(0, 0, 59).toString());
        // Each rejected text breaks one rule: hour over 23, minutes or seconds over 59, a negative
        // value, no colon, letters, or an empty part.
        String[] malas = {"24:00", "12:60", "12:00:60", "-1:00", "1200", "a:b", "12:"};
        for (int i = 0; i < malas.length; i++) {
            try {
                new Hora(malas[i]);
                fail(malas[i]);
            } catch (IllegalArgumentException ex) {
                assertEquals("Formato de Hora Incorrecto", ex.getMessage());
            }
        }
        try {
            new Hora(0, 60, 0);
            fail();
        } catch (IllegalArgumentException ex) {
        }
    }

    @Test
    public void sqlDeOracleQueAceptaLaBase() throws Exception {
        ConexionBD bd = ConexionBDTest.porSID("FECHAS");
        bd.createStatement().execute("CREATE TABLE f (fecha DATE, hora DATE)");
        // Both fragments are pasted straight into the statement text as SQL date expressions.
        bd.createStatement().execute("INSERT INTO f VALUES (" + new Fecha("12/03/2004 17:53:43").toOracleDateSQL()
                + ", " + new Hora("08:05:09").toOracleDateSQL() + ")");
        // The one-argument toCharOracle is read back under the column's own name; the two-argument
        // form uses the given alias.
        ResultSet rs = bd.createStatement().executeQuery("SELECT " + Fecha.toCharOracle("fecha") + ", "
                + Fecha.toCharOracle("fecha", "alias") + ", " + Hora.toCharOracle("hora") + " FROM f");
        rs.next();
        assertEquals("12/03/2004 17:53:43", rs.getString("fecha"));
        assertEquals("12/03/2004 17:53:43", rs.getString("alias"));
        assertEquals("08:05:09", rs.getString("hora"));
        bd.close();
    }
}
