package eldeVan.ficheros;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  Clase encargada de realizar operaciones con directorios.
 */

public class Directorio
{
	/**
	 *  Logger para el envio de logs.
	 */
	static Logger _logger = Logger.getLogger(Directorio.class.getName());

    /**
     * Devuelve una lista con los archivos y directorios que pertenecen al
     * directorio pasado por parametro.
     * @param src     String con la ruta del directorio.
     * @return listaFicheros    ArrayList con los nombres de los archivos del directorio
     */
  public List getFiles (String src)
  {
    // A path that is not a directory, including one that does not exist, gives an empty list
    // rather than null.
    File dir = new File(src);
    List lista = new ArrayList();
    if (dir.isDirectory())
    {
      if (!dir.exists())
      {
          _logger.debug("El directorio no existe");
        return null;
      } else
      {
        // Only the entry names are added, without the parent path, in the order the file system
        // returns them.
        String[] archivos = dir.list();
        for (int i = 0; i < archivos.length; i++) {
          lista.add(archivos[i]);
        }
      }
    }
    return lista;
  }

    /**
     * Permite recuperar el caracter delimitador utilizado en el sistema de ficheros de la
     * plataforma.
     * @return separador de ficheros
     */
    public static String getSeparator()
    {
        // This is "\" on Windows and "/" on Unix-like systems.
        return File.separator;
    }

    public static void main(String[] arg)
    {
        
    }
}
