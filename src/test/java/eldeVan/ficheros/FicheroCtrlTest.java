/*
 * Exercises FicheroCtrl, a store of fixed-length records kept in a file, together with
 * IteradorFicheroCtrl, which walks that store one record at a time. RegistroPrueba and its
 * one-field subclass RegistroTexto implement Registro over an array of boxed values, declaring
 * each field's TipoCampo and the byte length the store uses per record. Each test writes, appends
 * and reads records in a fresh temporary folder. It then checks sizes, values, iteration order and
 * the shared FicheroException instances thrown for end of file, a closed file and a bad path.
 */
package eldeVan.ficheros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import eldeVan.ficheros.exceptions.FicheroException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FicheroCtrlTest {

    /**
     * JUnit creates a new empty folder before each test and deletes it afterwards, so every test's
     * files start out absent.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Registro con un campo de cada tipo; el String ocupa 5 caracteres. */
    static class RegistroPrueba implements Registro {
        /**
         * Field order fixes the array index each value goes in: 0 boolean, 1 char, 2 string of 5,
         * 3 short, 4 int, 5 long, 6 float, 7 double.
         */
        static final TipoCampo[] TIPOS = {TipoCampo.CAMPO_BOOLEANO, TipoCampo.CAMPO_CHAR, new TipoCampo(5),
                TipoCampo.CAMPO_SHORT, TipoCampo.CAMPO_ENTERO, TipoCampo.CAMPO_LONG, TipoCampo.CAMPO_FLOAT,
                TipoCampo.CAMPO_DOUBLE};
        int num;
        /**
         * Holds field i as the boxed type of TIPOS[i]; each getter casts, so reading a field with
         * the wrong getter throws ClassCastException.
         */
        Object[] v = new Object[8];

        /**
         * Derives every field from entero; with entero 3 the values are false, 'ñ', texto, -3, 3,
         * 30000000000, 0.75 and 0.375.
         */
        RegistroPrueba(int num, String texto, int entero) {
            this.num = num;
            v[0] = Boolean.valueOf(entero % 2 == 0);
            v[1] = Character.valueOf('ñ');
            v[2] = texto;
            v[3] = Short.valueOf((short) -entero);
            v[4] = Integer.valueOf(entero);
            // The long literal makes the product long, so 3 gives 30000000000 instead of
            // overflowing int.
            v[5] = Long.valueOf(entero * 10000000000L);
            v[6] = Float.valueOf(entero / 4f);
            v[7] = Double.valueOf(entero / 8d);
        }

        /**
         * Returns a new record with the given number and the defaults of entero 0 and no text.
         */
        public Registro getInstancia(int numRegistro) { return new RegistroPrueba(numRegistro, null, 0); }
        public int getNumRegistro() { return num; }
        /**
         * Sum of the byte sizes per field, 1+2+5+2+4+8+4+8 = 34, which the test uses as the record
         * length.
         */
        public int getLongitud() { return 1 + 2 + 5 + 2 + 4 + 8 + 4 + 8; }
        public int getNumCampos() { return 8; }
        public TipoCampo getTipoCampo(int i) { return TIPOS[i]; }
        public String getNombreCampo(int i) { return "c" + i; }
        public void setCampoBoolean(int i, boolean x) { v[i] = Boolean.valueOf(x); }
        public void setCampoChar(int i, char x) { v[i] = Character.valueOf(x); }
        public void setCampoString(int i, String x) { v[i] = x; }
        public void setCampoShort(int i, short x) { v[i] = Short.valueOf(x); }
        public void setCampoInt(int i, int x) { v[i] = Integer.valueOf(x); }
        public void setCampoLong(int i, long x) { v[i] = Long.valueOf(x); }
        public void setCampoFloat(int i, float x) { v[i] = Float.valueOf(x); }
        public void setCampoDouble(int i, double x) { v[i] = Double.valueOf(x); }
        public boolean getCampoBoolean(int i) { return ((Boolean) v[i]).booleanValue(); }
        public char getCampoChar(int i) { return ((Character) v[i]).charValue(); }
        public String getCampoString(int i) { return (String) v[i]; }
        public short getCampoShort(int i) { return ((Short) v[i]).shortValue(); }
        public int getCampoInt(int i) { return ((Integer) v[i]).intValue(); }
        public long getCampoLong(int i) { return ((Long) v[i]).longValue(); }
        public float getCampoFloat(int i) { return ((Float) v[i]).floatValue(); }
        public double getCampoDouble(int i) { return ((Double) v[i]).doubleValue(); }
    }

    @Test
    public void escribeAnyadeLeeEItera() throws Exception {
        File f = new File(carpeta.getRoot(), "registros.dat");
        FicheroCtrl ctrl = new FicheroCtrl(f);
        // Records 1 then 0 are written out of order; the file is expected to hold both at their
        // positions.
        ctrl.escribirRegistro(new RegistroPrueba(1, "Barcelona", 3));
        ctrl.escribirRegistro(new RegistroPrueba(0, "", 2));
        // Appending ignores the number 99: iteration later reports this record as number 2, the
        // next free position.
        ctrl.anyadirRegistro(new RegistroPrueba(99, null, 5));
        // Three records of 34 bytes each make 102 bytes.
        assertEquals(3 * 34, ctrl.getNumBytes());

        // The number 1 selects which record is read; its fields are overwritten by what the file
        // holds.
        RegistroPrueba leido = new RegistroPrueba(1, null, 0);
        ctrl.leerRegistro(leido);
        // 'Barcelona' comes back cut to the 5 characters of field 2.
        assertEquals("[false, ñ, Barce, -3, 3, 30000000000, 0.75, 0.375]", java.util.Arrays.asList(leido.v).toString());

        // The count of 3 matches 102 bytes over 34 per record.
        IteradorFicheroCtrl it = new IteradorFicheroCtrl(ctrl, new RegistroPrueba(0, null, 0));
        assertEquals(3, it.getNumRegistros());
        StringBuffer vistos = new StringBuffer();
        while (it.hayMasRegistros()) {
            Registro r = it.getSigReg();
            vistos.append(r.getNumRegistro()).append(':').append(r.getCampoString(2)).append(':').append(r.getCampoInt(4)).append(' ');
        }
        // Both the empty string of record 0 and the null of the appended record read back as null.
        assertEquals("0:null:2 1:Barce:3 2:null:5 ", vistos.toString());
        // Once the records are exhausted, getSigReg returns null rather than throwing.
        assertNull(it.getSigReg());
        ctrl.cerrar();
        // getFile gives the absolute form of the path and still answers after cerrar.
        assertEquals(f.getAbsoluteFile(), ctrl.getFile());
    }

    /** RegistroPrueba con solo su campo String. */
    static class RegistroTexto extends RegistroPrueba {
        /**
         * Puts the text in v[0] because this record's only field is index 0; the other slots keep
         * the superclass values and are never read.
         */
        RegistroTexto(int num, String texto) { super(num, null, 0); v[0] = texto; }
        public Registro getInstancia(int numRegistro) { return new RegistroTexto(numRegistro, null); }
        public int getLongitud() { return 5; }
        public int getNumCampos() { return 1; }
        /**
         * Every index maps to the 5-character string type.
         */
        public TipoCampo getTipoCampo(int i) { return TIPOS[2]; }
    }

    @Test
    public void iteraFicheroDeTextoHastaElFinal() throws Exception {
        FicheroCtrl ctrl = new FicheroCtrl(new File(carpeta.getRoot(), "texto.dat"));
        ctrl.escribirRegistro(new RegistroTexto(0, "ab0"));
        ctrl.escribirRegistro(new RegistroTexto(1, "ab1"));
        IteradorFicheroCtrl it = new IteradorFicheroCtrl(ctrl, new RegistroTexto(0, null));
        StringBuffer vistos = new StringBuffer();
        // The limit of 5 ends the loop even if hayMasRegistros never turned false.
        for (int i = 0; i < 5 && it.hayMasRegistros(); i++) {
            vistos.append(it.getSigReg().getCampoString(0)).append(' ');
        }
        assertEquals("ab0 ab1 ", vistos.toString());
        try {
            // Position 2 lies past the two records written, so reading it must fail with the
            // shared end-of-file instance, checked by identity with assertSame.
            ctrl.leerRegistro(new RegistroTexto(2, null));
            fail();
        } catch (FicheroException ex) {
            assertSame(FicheroException.EX_ERROR_EOF, ex);
        }
        ctrl.cerrar();

        // A file that didn't exist is expected to open as an empty store.
        FicheroCtrl vacio = new FicheroCtrl(new File(carpeta.getRoot(), "vacio.dat"));
        IteradorFicheroCtrl itVacio = new IteradorFicheroCtrl(vacio, new RegistroTexto(0, null));
        assertFalse(itVacio.hayMasRegistros());
        // A second call checks that the answer stays false after asking once.
        assertFalse(itVacio.hayMasRegistros());
        vacio.cerrar();
    }

    @Test
    public void errores() throws Exception {
        // This test has its own temporary folder, so vacio.dat here is new and empty.
        FicheroCtrl ctrl = new FicheroCtrl(new File(carpeta.getRoot(), "vacio.dat"));
        try {
            ctrl.leerRegistro(new RegistroPrueba(0, null, 0));
            fail();
        } catch (FicheroException ex) {
            assertSame(FicheroException.EX_ERROR_EOF, ex);
        }
        ctrl.cerrar();
        try {
            // After cerrar, getNumBytes is expected to fail with EX_ERROR_ENTRADA_SALIDA.
            ctrl.getNumBytes();
            fail();
        } catch (FicheroException ex) {
            assertSame(FicheroException.EX_ERROR_ENTRADA_SALIDA, ex);
        }
        try {
            // The folder 'no' is never created, so the path can't be opened.
            new FicheroCtrl(new File(carpeta.getRoot(), "no/existe.dat"));
            fail();
        } catch (FicheroException ex) {
            assertSame(FicheroException.EX_ERROR_CREAR_FICHERO_RUTA_ERRONEA, ex);
        }
    }
}
