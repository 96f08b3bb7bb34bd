/*
 * Tests the HTTP request helpers and the response and remote-error classes against a local
 * servlet, started before each test and stopped after it. The servlet echoes XML requests inside a
 * response and answers non-XML input with a fixed text. That lets the tests cover both normal
 * replies and replies the client must turn into errors. Other cases cover a malformed URL, a port
 * with no listener, the XML round trip of ErrorRemoto, and response documents whose shape is
 * wrong.
 */
package eldeVan.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eldeVan.exception.EldeVanException;
import eldeVan.xml.XMLUtilClass;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.comm.ServidorServlet;

public class AgenteConexionTest {

    private ServidorServlet servlet;

    @Before
    public void arrancar() throws Exception {
        // A new servlet per test; stopping it in the @After method releases it even when a test
        // fails.
        servlet = new ServidorServlet();
    }

    @After
    public void parar() {
        servlet.parar();
    }

    @Test
    public void peticionXMLDevuelveLaRespuestaDelServlet() throws Exception {
        // The non-ASCII text checks that characters survive the trip in both directions.
        RespuestaServ resp = AgenteConexion.realizarPeticion(servlet.getUrl(), "<PETICION><DATO>año</DATO></PETICION>");
        assertFalse(resp.isError());
        assertEquals("PETICION", resp.getContenido().getNodeName());
        assertEquals("año", resp.getContenido().getTextContent());
        // The URL overload must behave like the String one.
        resp = AgenteConexion.realizarPeticion(new URL(servlet.getUrl()), "<OTRA/>");
        assertEquals("OTRA", resp.getContenido().getNodeName());
        // toXML puts the content back as the first child of the response root.
        assertEquals("OTRA", resp.toXML().getDocumentElement().getFirstChild().getNodeName());
    }

    @Test
    public void respuestaSinRespSrvEsUnErrorQueSeLeeConErrorRemoto() throws Exception {
        // A reply that is not a RESP_SRV document becomes an error response. Its content is an
        // ErrorRemoto element whose message is the servlet's text with a prefix.
        RespuestaServ resp = AgenteConexion.realizarPeticion(servlet.getUrl(), "no es xml");
        assertTrue(resp.isError());
        ErrorRemoto error = new ErrorRemoto((Element) resp.getContenido());
        assertEquals("Error Interno en Servidor: " + ServidorServlet.NO_ES_XML, error.getMsg());
        assertEquals("RESP_SRV", resp.toXML().getDocumentElement().getNodeName());
    }

    @Test
    public void peticionesPlanas() throws Exception {
        byte[] bytes = AgenteConexion.realizarPeticionPlana(servlet.getUrl(), "texto");
        // The plain call returns raw bytes, decoded here as ISO-8859-1 to compare with the
        // servlet's fixed reply.
        assertEquals(ServidorServlet.NO_ES_XML, new String(bytes, "ISO-8859-1"));
        // The GET variant still parses the reply into a response.
        RespuestaServ resp = AgenteConexion.realizarPeticionPlanaGet(servlet.getUrl(), "<A>uno</A>");
        assertFalse(resp.isError());
        assertEquals("uno", resp.getContenido().getTextContent());
    }

    @Test
    public void urlMalFormadaOServidorQueNoResponde() throws Exception {
        try {
            // A string with no protocol is reported as a malformed URL rather than a connection
            // error.
            AgenteConexion.realizarPeticion("sin protocolo", "<A/>");
            fail();
        } catch (EldeVanException ex) {
            assertEquals("Url mal formada", ex.getMessage());
        }
        // Binding to port 0 and closing at once yields a port with no listener, so the request
        // must fail to connect.
        ServerSocket libre = new ServerSocket(0);
        int puerto = libre.getLocalPort();
        libre.close();
        try {
            AgenteConexion.realizarPeticion("http://localhost:" + puerto + "/servlet", "<A/>");
            fail();
        } catch (EldeVanException ex) {
            assertEquals("Error en conexión con el servidor.", ex.getMessage());
        }
    }

    @Test
    public void errorRemotoIdaYVuelta() throws Exception {
        ErrorRemoto error = new ErrorRemoto(new IllegalStateException("fallo"));
        // The application trace is kept apart from the Java stack trace.
        error.setTraza("traza de la aplicacion");
        assertEquals("java.lang.IllegalStateException", error.getTipo());
        assertTrue(error.getTrazasJava().startsWith("java.lang.IllegalStateException: fallo"));

        // Reading back from XML restores the message, type, code 0 and the Java trace, trimmed.
        ErrorRemoto leido = new ErrorRemoto(error.toXML().getDocumentElement());
        assertEquals("fallo", leido.getMessage());
        assertEquals(error.getTipo(), leido.getTipo());
        assertEquals(0, leido.getCodError());
        assertEquals(error.getTrazasJava().trim(), leido.getTrazasJava());
        assertEquals("traza de la aplicacion", leido.getTraza());

        // With code -1 the COD attribute is left out, and reading an element without COD gives -1
        // again.
        error.setCodError(-1);
        assertFalse(((Element) error.toXML().getElementsByTagName("EXCEPCION").item(0)).hasAttribute("COD"));
        assertEquals(-1, new ErrorRemoto(error.toXML().getDocumentElement()).getCodError());

        StringWriter texto = new StringWriter();
        // printStackTrace prints type, code and application trace, then the Java trace indented by
        // one space.
        leido.printStackTrace(new PrintWriter(texto));
        assertTrue(texto.toString().contains("Tipo: java.lang.IllegalStateException\nCodigo de Error: 0\nTrazas Aplicacion:\ntraza de la aplicacion"));
        assertTrue(texto.toString().contains("Trazas Java:\n java.lang.IllegalStateException: fallo"));
    }

    @Test
    public void respuestaServConFormatoIncorrecto() throws Exception {
        // A response flagged as an error, with element OK, survives the round trip through toXML
        // and the Document constructor.
        Document doc = new RespuestaServ(XMLUtilClass.crearDocumento("OK").getDocumentElement(), true).toXML();
        RespuestaServ leida = new RespuestaServ(doc);
        assertTrue(leida.isError());
        assertEquals("OK", leida.getContenido().getNodeName());
        try {
            // A root element other than RESP_SRV is rejected.
            new RespuestaServ(XMLUtilClass.getDocumentOfString("<OTRA><A/></OTRA>"));
            fail();
        } catch (EldeVanException ex) {
            assertEquals("El formato de la respuesta recibida es INCORRECTO ", ex.getMessage());
        }
        try {
            // RESP_SRV must have exactly one child element; two give an error.
            new RespuestaServ(XMLUtilClass.getDocumentOfString("<RESP_SRV ERR=\"false\"><A/><B/></RESP_SRV>"));
            fail();
        } catch (EldeVanException ex) {
            assertTrue(ex.getMessage().contains("Sólo puede tener un hijo"));
        }
    }
}
