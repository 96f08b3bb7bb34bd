/*
 * Tests XMLUtilClass, the helper that builds, serializes, parses, validates and copies DOM
 * documents and reads menu definitions from XML files. Documents are made in memory, or written as
 * UTF-8 to a temporary folder by escribir, then read back. The tests check text, encodings and the
 * FujitsuXMLException causes of failures. The last test configures log4j through the constructor.
 */
package eldeVan.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtilClassTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private File escribir(String nombre, String texto) throws Exception {
        File f = carpeta.newFile(nombre);
        // Written as UTF-8 with no declaration, which is the encoding an XML parser assumes by
        // default.
        OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        w.write(texto);
        w.close();
        return f;
    }

    @Test
    public void documentoConHijosSeSerializaYSeVuelveALeer() throws Exception {
        Document doc = XMLUtilClass.crearDocumento("RAIZ");
        Element raiz = doc.getDocumentElement();
        // The surrounding spaces are expected to be gone after the round trip, so the text reads
        // back as 'Ana'.
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo("NOMBRE", "  Ana  ", raiz);
        // A null value leaves an element that tieneValor reports as empty.
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo("VACIO", null, raiz);
        // With or without the escape flag, 'ñ.' must read back unchanged.
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo("ESC", "ñ.", raiz, true);
        // crearNodoEtiqueta only returns the node, so the test appends it itself.
        raiz.appendChild(XMLUtilClass.crearNodoEtiqueta(doc, "SIN", "ñ.", false));

        // The two-argument form names the encoding written in the declaration.
        String texto = XMLUtilClass.getStringOfDocument(doc, "UTF-8");
        assertTrue(texto.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
        Element leido = XMLUtilClass.getDocumentOfString(texto).getDocumentElement();
        assertEquals("RAIZ", leido.getNodeName());
        assertEquals("Ana", leido.getElementsByTagName("NOMBRE").item(0).getTextContent());
        assertFalse(XMLUtilClass.tieneValor(leido.getElementsByTagName("VACIO").item(0)));
        assertTrue(XMLUtilClass.tieneValor(leido.getElementsByTagName("SIN").item(0)));
        assertEquals("ñ.", leido.getElementsByTagName("SIN").item(0).getTextContent());
        assertEquals("ñ.", leido.getElementsByTagName("ESC").item(0).getTextContent());

        File f = carpeta.newFile("doc.xml");
        XMLUtilClass.writeDocument(f, doc);
        // Decoded as ISO-8859-1 because writeDocument is expected to write that encoding, with 'ñ'
        // left as a plain character.
        String enDisco = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(enDisco.contains("encoding=\"ISO-8859-1\"") && enDisco.contains("<SIN>ñ.</SIN>"));
        Document releido = XMLUtilClass.getDocument(f.getPath());
        assertEquals("ñ.", releido.getElementsByTagName("SIN").item(0).getTextContent());
        // getDocumentOfNode makes a document with the given root, which declares the xsi
        // namespace.
        assertEquals("http://www.w3.org/2001/XMLSchema-instance", XMLUtilClass.getDocumentOfNode("R").getDocumentElement().getAttribute("xmlns:xsi"));
    }

    @Test
    public void erroresDeLecturaYParseo() throws Exception {
        try {
            // '<b>' is never closed, so parsing fails and the parser's error is kept as the cause.
            XMLUtilClass.getDocumentOfString("<a><b></a>");
            fail();
        } catch (FujitsuXMLException ex) {
            assertTrue(ex.getCause() != null);
        }
        try {
            XMLUtilClass.getDocument(new File(carpeta.getRoot(), "no.xml").getPath());
            fail();
        } catch (FujitsuXMLException ex) {
            // A missing file surfaces as a FileNotFoundException inside the wrapper.
            assertTrue(ex.getCause() instanceof java.io.FileNotFoundException);
        }
    }

    @Test
    public void validaContraElEsquemaQueIndicaElDocumento() throws Exception {
        File xsd = escribir("s.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"num\" type=\"xs:int\"/></xs:schema>");
        // The document points at the schema by file URI through noNamespaceSchemaLocation, so no
        // target namespace is needed.
        String cabecera = "<num xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
                + xsd.toURI() + "\">";
        assertEquals("num", XMLUtilClass.getDocumentOfStringValidate(cabecera + "12</num>", true).getDocumentElement().getNodeName());
        try {
            // 'doce' isn't an xs:int, so validation must fail with a SAXException as cause.
            XMLUtilClass.getDocumentOfStringValidate(cabecera + "doce</num>", true);
            fail();
        } catch (FujitsuXMLException ex) {
            assertTrue(ex.getCause() instanceof org.xml.sax.SAXException);
        }
    }

    @Test
    public void copiaUnNodoConSusHijosEnOtroDocumento() throws Exception {
        Document origen = XMLUtilClass.getDocumentOfString("<a><b>uno</b><c><d>dos</d></c></a>");
        Document destino = XMLUtilClass.crearDocumento("OTRO");
        // The copy must belong to destino for appendChild to accept it, and the nested b, c and d
        // come along.
        Node copia = XMLUtilClass.crearNodoCopia(origen.getDocumentElement(), destino);
        destino.getDocumentElement().appendChild(copia);
        assertEquals(destino, copia.getOwnerDocument());
        assertTrue(XMLUtilClass.getStringOfDocument(destino).endsWith("<a><b>uno</b><c><d>dos</d></c></a></OTRO>"));
    }

    @Test
    public void leeLosMenus() throws Exception {
        File menu = escribir("menu.xml", "<menus><toolbar security=\"CONS\"><caption>Consultar</caption></toolbar>"
                + "<item security=\"ALTA\"><caption>Alta</caption></item>"
                + "<item><caption>Ayuda</caption></item>"
                + "<item security=\"CONS\"><caption>Buscar</caption></item></menus>");
        // Gives one map per toolbar or item, in document order.
        ArrayList lista = XMLUtilClass.XMLGetAtributosMenu(menu.getPath());
        assertEquals(4, lista.size());
        HashMap primero = (HashMap) lista.get(0);
        assertEquals("Consultar", primero.get("description"));
        // isTool tells a toolbar from an item; a missing security attribute becomes an empty
        // string.
        assertEquals(Boolean.TRUE, primero.get("isTool"));
        assertEquals("CONS", primero.get("security"));
        assertEquals(Boolean.FALSE, ((HashMap) lista.get(1)).get("isTool"));
        assertEquals("", ((HashMap) lista.get(2)).get("security"));

        // Two entries carry CONS, and the caption expected is 'Buscar'; a code with no entry gives
        // an empty string.
        assertEquals("Buscar", XMLUtilClass.XMLGetSecurityMenu(menu.getPath(), "CONS"));
        assertEquals("", XMLUtilClass.XMLGetSecurityMenu(menu.getPath(), "BAJA"));
        File roto = escribir("roto.xml", "<menus><item><caption/></item></menus>");
        // An empty caption makes XMLGetAtributosMenu give null instead of a list; a missing file
        // does the same for XMLGetSecurityMenu.
        assertNull(XMLUtilClass.XMLGetAtributosMenu(roto.getPath()));
        assertNull(XMLUtilClass.XMLGetSecurityMenu(new File(carpeta.getRoot(), "no.xml").getPath(), "CONS"));
    }

    @Test
    public void elConstructorConfiguraLog4j() throws Exception {
        File conf = escribir("log4j.properties", "log4j.logger.prueba.xml=DEBUG\n");
        // The constructor reads the properties file named by the 'log4j' system property; the
        // property stays set for the rest of the JVM.
        System.setProperty("log4j", conf.getPath());
        new XMLUtilClass();
        assertEquals(Level.DEBUG, Logger.getLogger("prueba.xml").getLevel());
    }
}
