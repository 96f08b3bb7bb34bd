/*
 * Stand-in (tests only) for the servlet that AgenteConexion calls, which is not part of this
 * code: a JDK HTTP server on localhost, on a port that the system picks. It reads the request as
 * ISO-8859-1 and, where it is XML, answers its root element wrapped by RespuestaServ and
 * serialized with XMLUtilClass; where it is not, it answers plain text that says so, as a failing
 * container would (status 200, no RESP_SRV).
 */
package stubs.comm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import eldeVan.comm.RespuestaServ;
import eldeVan.xml.FujitsuXMLException;
import eldeVan.xml.XMLUtilClass;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.w3c.dom.Document;

public class ServidorServlet implements HttpHandler {

    public static final String NO_ES_XML = "Error 500: la peticion no es XML";

    private HttpServer servidor;

    public ServidorServlet() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        servidor.createContext("/", this);
        servidor.start();
    }

    public String getUrl() {
        return "http://localhost:" + servidor.getAddress().getPort() + "/servlet";
    }

    public void parar() {
        servidor.stop(0);
    }

    public void handle(HttpExchange intercambio) throws IOException {
        String peticion = new String(intercambio.getRequestBody().readAllBytes(), "ISO-8859-1");
        String respuesta;
        try {
            Document doc = XMLUtilClass.getDocumentOfString(peticion);
            respuesta = XMLUtilClass.getStringOfDocument(new RespuestaServ(doc.getDocumentElement(), false).toXML());
        } catch (FujitsuXMLException ex) {
            respuesta = NO_ES_XML;
        }
        byte[] bytes = respuesta.getBytes("ISO-8859-1");
        intercambio.sendResponseHeaders(200, bytes.length);
        OutputStream out = intercambio.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
