/*
 * Tests environment configuration lookup. Each DefinicionEntorno supplies a name, an optional
 * properties file path and an optional Properties object. Files are looked up on the classpath, or
 * opened as plain files from a temporary folder when the path contains a colon. The cases cover
 * reading, changing, saving and reloading a classpath file, listing pairs from an object, and the
 * exceptions for a missing property or file.
 */
package eldeVan.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eldeVan.configuracion.exceptions.FujiConfiguracionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntornoTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * The definition returns fixed values; each test passes its own name so environments do not
     * mix.
     */
    private static DefinicionEntorno def(final String nombre, final String fichero, final Properties props) {
        return new DefinicionEntorno() {
            public String getNombreEntorno() { return nombre; }
            public String getNombreFicheroPropiedades() { return fichero; }
            public Properties getObjetoPropiedades() { return props; }
        };
    }

    @Test
    public void ficheroDelClasspathSeModificaGrabaYRecarga() throws Exception {
        DefinicionEntorno def = def("classpath", "prueba.properties", null);
        assertEquals("localhost", Entorno.getPropiedad(def, "servidor"));
        // A value that differs on every run proves the saved file was really rewritten.
        String valor = String.valueOf(System.nanoTime());
        Entorno.setPropiedad(def, "contador", valor);
        // Writes back to the file behind the classpath resource, which is then read straight from
        // disk.
        Entorno.grabarEntorno(def);

        Properties enDisco = new Properties();
        FileInputStream fis = new FileInputStream(getClass().getResource("/prueba.properties").getFile());
        enDisco.load(fis);
        fis.close();
        assertEquals(valor, enDisco.getProperty("contador"));

        // Reload rereads the file; both the saved value and the original property must still be
        // there.
        Entorno.reloadEntorno(def);
        assertEquals(valor, Entorno.getPropiedad(def, "contador"));
        assertEquals("localhost", Entorno.getProperties(def).getProperty("servidor"));
    }

    @Test
    public void rutaConDosPuntosSeAbreComoFichero() throws Exception {
        // The colon in the name makes the path be opened as a file, not as a classpath resource.
        File f = new File(carpeta.getRoot(), "con:dos.properties");
        Properties p = new Properties();
        p.setProperty("ruta", "si");
        FileOutputStream fos = new FileOutputStream(f);
        p.store(fos, null);
        fos.close();
        assertEquals("si", Entorno.getPropiedad(def("dospuntos", f.getPath(), null), "ruta"));
    }

    @Test
    public void objetoPropertiesDaSusPares() throws Exception {
        Properties p = new Properties();
        p.setProperty("a", "1");
        p.setProperty("b", "2");
        DefinicionEntorno def = def("objeto", null, p);
        // Pairs come back as key=value strings; sorting removes any dependence on Properties
        // ordering.
        List pares = Collections.list(Entorno.getListaPropiedades(def));
        Collections.sort(pares);
        assertEquals("[a=1, b=2]", pares.toString());
        // The same Properties object is handed back, not a copy.
        assertSame(p, Entorno.getProperties(def));
    }

    @Test
    public void propiedadInexistenteLanzaExcepcion() throws Exception {
        DefinicionEntorno def = def("inexistente", null, new Properties());
        try {
            Entorno.getPropiedad(def, "nada");
            fail();
        } catch (FujiConfiguracionException ex) {
            assertTrue(ex.getMessage().startsWith("La propiedad 'nada' no esta definida"));
        }
        try {
            // setPropiedad also refuses a key that is not already defined.
            Entorno.setPropiedad(def, "nada", "x");
            fail();
        } catch (FujiConfiguracionException ex) {
            assertTrue(ex.getMessage().startsWith("La propiedad 'nada' no esta definida"));
        }
    }

    @Test
    public void ficheroInexistenteLanzaExcepcion() throws Exception {
        try {
            Entorno.getPropiedad(def("sinfichero", "no-existe.properties", null), "x");
            fail();
        } catch (FujiConfiguracionException ex) {
            // An unresolved classpath name gives this message, while a missing path with a colon
            // gives another that names the path searched.
            assertEquals("Fichero de propiedades 'no-existe.properties' no encontrado.", ex.getMessage());
        }
        String ruta = new File(carpeta.getRoot(), "no:existe.properties").getPath();
        try {
            Entorno.getPropiedad(def("sinruta", ruta, null), "x");
            fail();
        } catch (FujiConfiguracionException ex) {
            assertEquals("Buscando el Fichero: " + ruta, ex.getMessage());
        }
    }
}
