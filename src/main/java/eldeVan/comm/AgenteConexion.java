/*
 * Sends a request to an HTTP endpoint and returns its answer. realizarPeticion posts XML, reads
 * the whole body and turns it into a RespuestaServ: a body ending in the RESP_SRV closing tag is
 * parsed as a response, and any other body becomes an error response built from ErrorRemoto.
 * realizarPeticionPlana returns the raw body bytes instead, and realizarPeticionPlanaGet parses
 * the body directly. Connection failures come back as EldeVanException.
 */
package eldeVan.comm;

import eldeVan.exception.EldeVanException;
import eldeVan.xml.XMLUtilClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Clase cliente para el envío de peticiones a un servlet. Establece la comunicación con el servlet indicado por su url,
 * le envía la petición y devuelve la respuesta obtenida.
 */
public class AgenteConexion
{
  protected static final Logger _logger = Logger.getLogger(AgenteConexion.class.getName());

  /***  Método para realizar una peticion al servicio */
  public static RespuestaServ realizarPeticion(String urlServlet, String xml)
    throws EldeVanException
  {
    URL url = null;
    try {
      url = new URL(urlServlet);
    } catch (MalformedURLException ex) {
      throw new EldeVanException("Url mal formada", ex);
    }
    // Only the URL syntax is checked here; the request itself is made by the URL overload.
    return realizarPeticion(url, xml);
  }

/***  Método para realizar una peticion al servicio */
  public static RespuestaServ realizarPeticion(URL urlServlet, String xml)
    throws EldeVanException
  {
    HttpURLConnection conexion = null;
    try
    {
      //Abrimos una conexión con el servlet
      conexion = (HttpURLConnection)urlServlet.openConnection();
      conexion.setDoOutput(true);
      conexion.setDoInput(true);
      conexion.setRequestMethod("POST");
      conexion.setRequestProperty("Content-Language", "es");
      conexion.setRequestProperty("Content-Type", "application/octec-stream");
      conexion.setRequestProperty("Connection", "Keep-Alive");
	  _logger.debug("Mandamos la petición al servidor: "  + xml);
      //Obtenemos el flujo de salida para mandar la petición
      OutputStream out = conexion.getOutputStream();
      //Enviamos al objeto con la petición
      BufferedOutputStream flujoSalida = new BufferedOutputStream(out, 1024);
      // The request is encoded as ISO8859_1, one byte per character, and characters outside that
      // set are replaced.
      flujoSalida.write(xml.getBytes("ISO8859_1"));
      flujoSalida.flush();
      flujoSalida.close();
	  _logger.debug("petición mandada al servidor");

	  _logger.debug("Esperamos respuesta del servidor");
      //Leemos el flujo de entrada que recibiremos al aceptar la conexión para recoger la respuesta
      BufferedInputStream flujoEntrada = new BufferedInputStream(conexion.getInputStream(), 1024);
      int available;
      byte[] b = new byte[1024];
      int numBytes = 0;
      ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	  StringBuffer xmlRespuesta = new StringBuffer();
      try
      {
        do
        {
          // Reads in chunks of what is already buffered, capped at 1024 bytes and at least 1, so
          // read blocks for data instead of reading zero bytes: with 3000 bytes waiting the chunk
          // is 1024, with none it is 1. The loop ends only when read returns -1 at end of stream.
          available = flujoEntrada.available();
          available = available < 1024 ? available : 1024;
          available = available == 0 ? 1 : available;
          b = new byte[available];
          numBytes = flujoEntrada.read(b);
          //Escribimos los bytes leidos parcialmente de la respuesta del servidor al objeto de salida.
          if (numBytes > 0)
          {
            baos.write(b, 0, numBytes);
			// Each chunk is also decoded on its own with the platform charset for the tag check
			// below, while baos keeps the raw bytes for parsing.
			xmlRespuesta.append( new String(b, 0, numBytes));
            baos.flush();
          }
        } while (numBytes != -1);
        flujoEntrada.close();
        baos.close();
      }
      catch (IOException ioe)
      {
         // A read failure is swallowed here, so whatever arrived so far is still checked and
         // parsed below.
         baos.flush();
         baos.close();
     }
     RespuestaServ resp = null;

	// The check is on the exact end of the text, so anything after the closing tag, even
	// whitespace, sends the body to the error branch.
	if (!(xmlRespuesta.toString().endsWith("</RESP_SRV>")))
     {
     		// Keeps the text after the last '>': 'abc</p>Fallo' gives 'Fallo'. With no '>',
     		// lastIndexOf gives -1 and the whole body is kept.
     		String rServ = xmlRespuesta.substring(xmlRespuesta.toString().lastIndexOf(">")+1);
     		System.out.println("***** Respuesta del Servidor:" + rServ);
     		ErrorRemoto errorServidor = new ErrorRemoto(new Exception("Error Interno en Servidor: " + rServ));
     		// The error XML becomes the content of a response flagged as an error, the same shape
     		// tratarExcepcion builds on the server side.
     		resp = new RespuestaServ(errorServidor.toXML().getDocumentElement(), true);
     }
     else
		 resp = new RespuestaServ(XMLUtilClass.getDocumentOfString(baos.toString("ISO8859_1")));


      _logger.debug("Devolvemos la respuesta del servidor: "  + baos.toString("ISO8859_1"));

      return resp;
    }
    catch (IOException ex)
    {
      // Failures opening, writing or starting the read, and charset lookups, become
      // EldeVanException; only the in-loop read error above is swallowed.
      throw new EldeVanException("Error en conexión con el servidor.", ex);
    }
  }

 /***  Método para realizar una peticion al servicio */
  public static byte[] realizarPeticionPlana(String urlServlet, String parametros)
    throws EldeVanException
  {
        try {
            URL url = new URL(urlServlet);
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();

            conexion.setDoOutput(true);
            conexion.setDoInput(true);
            conexion.setUseCaches(false);

            conexion.setRequestMethod("POST");
            conexion.setRequestProperty("Content-Language", "es");
            conexion.setRequestProperty("Content-Type", "application/octec-stream");
            conexion.setRequestProperty("Connection", "Keep-Alive");

            // OutputStreamWriter without a charset encodes parametros with the platform default,
            // unlike the ISO8859_1 used by realizarPeticion.
            OutputStreamWriter flujoSalida = new OutputStreamWriter(conexion.getOutputStream());
            flujoSalida.write(parametros);
            flujoSalida.flush();
            flujoSalida.close();


      //Leemos el flujo de entrada que recibiremos al aceptar la conexión para recoger la respuesta
      InputStream  flujoEntrada = conexion.getInputStream();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads one byte at a time until -1, so the returned array is the body exactly as
            // received.
            int b = flujoEntrada.read();
            while ( b != -1) {
                baos.write(b);
                b = flujoEntrada.read();
            }
            flujoEntrada.close();
            baos.flush();
            baos.close();


            return baos.toByteArray();
        }
        catch (MalformedURLException ex) {
            throw new EldeVanException("Url mal formada.", ex);
    }
        catch (IOException ex) {
            throw new EldeVanException("Error en conexión con el servidor.", ex);
    }

  }

 /***  Método para realizar una peticion al servicio */
 public static RespuestaServ realizarPeticionPlanaGet(String urlServlet, String parametros)
    throws EldeVanException
  {
        try {
            URL url = new URL(urlServlet);
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();

            conexion.setDoOutput(true);
            conexion.setDoInput(true);
            conexion.setUseCaches(false);

            conexion.setRequestMethod("GET");
            conexion.setRequestProperty("Content-Language", "es");
            conexion.setRequestProperty("Connection", "Keep-Alive");

            OutputStreamWriter flujoSalida = new OutputStreamWriter(conexion.getOutputStream());
            flujoSalida.write(parametros);
            flujoSalida.flush();
            flujoSalida.close();


      //Leemos el flujo de entrada que recibiremos al aceptar la conexión para recoger la respuesta
      InputStream  flujoEntrada = conexion.getInputStream();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b = flujoEntrada.read();
            while ( b != -1) {
                baos.write(b);
                b = flujoEntrada.read();
            }
            flujoEntrada.close();
            baos.flush();
            baos.close();

			// There is no closing-tag check here; the RespuestaServ constructor itself rejects a
			// root other than RESP_SRV or a root with more than one child.
			RespuestaServ resp = new RespuestaServ(XMLUtilClass.getDocumentOfString(baos.toString("ISO8859_1")));

			_logger.debug("Devolvemos la respuesta del servidor: "  + baos.toString("ISO8859_1"));
            return resp;
        }
        catch (MalformedURLException ex) {
            throw new EldeVanException("Url mal formada.", ex);
    }
        catch (IOException ex) {
            throw new EldeVanException("Error en conexión con el servidor.", ex);
    }

  }
}
