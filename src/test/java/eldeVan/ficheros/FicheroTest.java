/*
 * Tests the text-file helper Fichero and the folder lister Directorio against files in a temporary
 * folder. It covers writing in the chosen encoding, reading lines back, moving a file and listing
 * names. Each escribe call is expected to replace the whole content.
 */
package eldeVan.ficheros;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FicheroTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void escribeEnLaCodificacionElegidaYLeeLasLineas() throws Exception {
        File f = new File(carpeta.getRoot(), "texto.txt");
        Fichero fichero = new Fichero(f.getPath());
        fichero.escribe("año");
        // ISO-8859-1 is the default, so 'ñ' must take one byte.
        assertArrayEquals("año".getBytes("ISO-8859-1"), Files.readAllBytes(f.toPath()));
        fichero.setEnconding(fichero.UTF_8);
        fichero.escribe("año");
        // After the switch the same text must be UTF-8, where 'ñ' takes two bytes.
        assertArrayEquals("año".getBytes("UTF-8"), Files.readAllBytes(f.toPath()));

        fichero.escribe("uno\ndos\n");
        // Lines are joined with their breaks dropped, so "uno", "dos" become 'unodos'.
        assertEquals("unodos", fichero.leerContenido());
        assertEquals("unodos", Fichero.leerFichero(f.getPath()));
        fichero.escribe("");
        assertEquals("", fichero.leerContenido());
        // For an empty file the instance method gives an empty string but the static one gives
        // null, as it also does for a missing file.
        assertNull(Fichero.leerFichero(f.getPath()));
        assertNull(Fichero.leerFichero(new File(carpeta.getRoot(), "no.txt").getPath()));
        try {
            // Writing into a folder that doesn't exist must throw IOException.
            new Fichero(new File(carpeta.getRoot(), "no/texto.txt").getPath()).escribe("a");
            fail();
        } catch (IOException ex) {
        }
    }

    @Test
    public void mueveElFichero() throws Exception {
        File origen = carpeta.newFile("origen.txt");
        String destino = new File(carpeta.getRoot(), "destino.txt").getPath();
        new Fichero(origen.getPath()).mover(destino);
        assertFalse(Fichero.existeFichero(origen.getPath()));
        assertTrue(Fichero.existeFichero(destino));
    }

    @Test
    public void listaLosNombresDeUnaCarpeta() throws Exception {
        File f = carpeta.newFile("a.txt");
        carpeta.newFolder("sub");
        List nombres = new Directorio().getFiles(carpeta.getRoot().getPath());
        // The listing order isn't fixed, so the names are sorted; folders are listed along with
        // files.
        Collections.sort(nombres);
        assertEquals("[a.txt, sub]", nombres.toString());
        // A plain file or a missing path gives an empty list, not null or an exception.
        assertTrue(new Directorio().getFiles(f.getPath()).isEmpty());
        assertTrue(new Directorio().getFiles(new File(carpeta.getRoot(), "no").getPath()).isEmpty());
    }
}
