package eldeVan.ficheros;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/*
 * Clase publica que proporciona un conjunto de utilidades para trabajar con ficheros.
 */
public class Fichero 
{
    /**
     * File donde se almacena el contenido o resultado final
     */
    File fichero;
    /**
     * Encoding del fichero para leerlo o grabarlo
     */
    private String encoding = null;
    /**
     * Constante publica para resaltar la codificacion ISO8859_1, que es la que tiene por defecto la clase
     */
    public final String ISO8859_1 = "ISO8859_1";
    /**
     * Constante publica para resaltar la codificacion UTF-8, que puede establecerse con el metodo setEnconding()
     */
    public final String UTF_8 = "UTF-8";
    /**
     * Logger para el envio de informacion
     */
    static Logger _logger = Logger.getLogger(Fichero.class.getName());
    
    /**
     * Constructor de la clase.
     * @param p_rutaArchivo
     * 
     */
    public Fichero(String p_rutaArchivo)
    {
        // The encoding set here applies only to escribe. leerContenido and leerFichero read with
        // the platform default through FileReader.
        fichero = new File(p_rutaArchivo);
        encoding = ISO8859_1;
    }

    /**
     * An encoding name that getBytes does not accept makes escribe throw. The file is still
     * opened, so any existing content has already been emptied.
     */
    public void setEnconding (String p_sEncoding)
    {
        encoding=p_sEncoding;
    }

    public String getEnconding()
    {
        return encoding;
    }

    /**
     * Este metodo puede ser utilizado para la generacion de ficheros como el CVS o para el de caidas.
     * @param p_sContenidoArchivo
     * @throws IOException Si no se ha podido escribir el fichero
     */
   public void escribe (String p_sContenidoArchivo) throws IOException
   {
       FileOutputStream objBufferOut = null;
       try
       {
           // Opening the stream below replaces any existing content. Nothing is appended.
           fichero.createNewFile();
           objBufferOut = new FileOutputStream (fichero);
           // A null content throws NullPointerException, which is not caught here.
           byte[] b=p_sContenidoArchivo.getBytes(encoding);

           objBufferOut.write(b);

           objBufferOut.close();
       }catch (IOException ex)
       {
           // Failures are logged and passed on to the caller.
           _logger.error("Error al escribir el fichero "+ex.getMessage());
           throw ex;
       }finally
       {
           if (objBufferOut != null) objBufferOut.close();
       }
   }

    /**
     * Este metodo permite mover el fichero actual a la nueva descrita en parametro
     * @param p_pathDestino
     */
    public void mover (String p_pathDestino)
    {
        // After a successful rename this object still points at the old path, so later reads or
        // writes use that old path.
        if (!fichero.renameTo(new File(p_pathDestino)))
        {
            _logger.error("El fichero no ha podido ser renombrado: "+p_pathDestino);
        }
    }

    /**
    * Recupera el fichero con el path especificado en el constructor y devuelve el contenido del mismo
    * concatenando sus lineas, leido con la codificacion por defecto de la plataforma.
    * @return String
    */
    public String leerContenido ()
    {
        String s   = null;
        String sResultado = "";
        BufferedReader sarchivo = null;

        try {
            // Line terminators are dropped, so "a\nb" comes back as "ab". An empty file gives "".
            // An error partway through returns the lines read so far.
            sarchivo = new BufferedReader (new FileReader (fichero));
                while ((s = sarchivo.readLine()) != null) {
                    sResultado=sResultado+s;
                }
                return sResultado;
            } catch (IOException exc) {
                _logger.error (exc.getMessage());
                return sResultado;
            } finally{
                if(sarchivo != null){
                    try {
                        sarchivo.close();
                    } catch (IOException ex) {
                        _logger.warn("Error al cerrar el fichero", ex);
                    }
                }
            }
    }

    /**
     * Este metodo permite conocer de una forma sencilla si el fichero descrito en parametro existe o no en el sistema de archivos
     * accesible por esta JVM
     * @param p_sRutaFichero
     * @return true si el fichero existe
     */
    public static boolean existeFichero(String p_sRutaFichero)
    {
        // This is true for directories as well as for files.
        File fich=new File(p_sRutaFichero);
        return fich.exists();
    }

    /**
    * Recupera un conjunto String con el contenido de un fichero pasado como parametro.
    * No se realiza ninguna transformacion, por lo que si en el fichero hay saltos de linea, estos
    * no seran transferidos.
    * @return String
    */
    public static String leerFichero (String p_sRutaFichero)
    {
        String s   = null;
        BufferedReader sarchivo = null;
        String sResultado = null;
        try {
                // This returns null, not "", when the file is empty or cannot be opened. It
                // differs from leerContenido in that respect.
                sarchivo = new BufferedReader (new FileReader (new File(p_sRutaFichero)));
                while ((s = sarchivo.readLine()) != null) {
                    sResultado=(sResultado == null ? "" : sResultado)+s;
                }
            } catch (IOException exc) {
                _logger.error (exc.getMessage());
            } finally
            {
                if(sarchivo != null)
                {
                    try {
                        sarchivo.close();
                    } catch (IOException ex) {
                        _logger.warn("Error al cerrar el fichero", ex);
                    }
                }
            }
        return sResultado;
    }

}
