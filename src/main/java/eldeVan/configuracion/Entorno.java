package eldeVan.configuracion;

import eldeVan.configuracion.exceptions.FujiConfiguracionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Clase que define un entorno.
 */
public final class Entorno {

	/**
	 * Cache of loaded Properties keyed by environment name. Two definitions with the same name
	 * share one entry, so the second one's file is not read until reloadEntorno. Each call is
	 * synchronized, but the check-then-load in the getters is not atomic, so two threads may both
	 * load and the last put wins.
	 */
	private static Hashtable entornos = new Hashtable();

	/**
	 * Se encarga de devolver un objeto de propiedades para el entorno dado.
	 * @param nombreEntorno
	 * @return propiedades del entorno o null si no esta cargado
	 */
	private static Properties getEntorno(String nombreEntorno) {
		return (Properties) entornos.get(nombreEntorno);
	}

	/**
	 * Se encarga de cargar el contenido del entorno indicado en un objeto
	 * de tipo Properties
	 * @throws FujiConfiguracionException
	 */
	private static Properties cargarEntorno(DefinicionEntorno defEntorno) throws FujiConfiguracionException {
		Properties propiedades = new Properties();

		// When the definition supplies a Properties object, no file is read and the file name is
		// not consulted.
		if (defEntorno.getObjetoPropiedades() == null) {
			
			InputStream is = null;

			// A resource that is not found leaves is null, so the context class loader below is
			// still tried. Only the file-path branch can throw FileNotFoundException.
			try {
				// En el caso de que en el nombre del fichero aparezca el ":" se supone
				// que se indica directamente el path completo del fichero y no el de un recurso.
				if (defEntorno.getNombreFicheroPropiedades().toLowerCase().indexOf(":") != -1) {

					// A name with a colon, such as "C:\conf\app.properties", is opened as a file.
					// "conf/app.properties" and "/etc/app.properties" have no colon and are looked
					// up as resources.
					File f = new File(defEntorno.getNombreFicheroPropiedades());
					is = new FileInputStream(f);

				} else {

				    is = Entorno.class.getResourceAsStream("/"+defEntorno.getNombreFicheroPropiedades());
				
				}
			} catch (FileNotFoundException fex) {
				throw new FujiConfiguracionException(FujiConfiguracionException.EX_FICHERO_NO_EXISTE, "Buscando el Fichero: "+defEntorno.getNombreFicheroPropiedades());
			}
		
			// Si aun no se ha encontrado el fichero, se intenta recuperarlo
			// desde el CLASSPATH
			if (is == null) {
				is =
					Thread
						.currentThread()
						.getContextClassLoader()
						.getResourceAsStream(
						defEntorno.getNombreFicheroPropiedades());
			}
			
			// Si el fichero sigue sin encontrarse se produce una excepcion
			if (is == null) {
				String mensaje =
					"Fichero de propiedades '"
						+ defEntorno.getNombreFicheroPropiedades()
						+ "' no encontrado.";
				throw new FujiConfiguracionException(
							FujiConfiguracionException.EX_FICHERO_NO_EXISTE,
							mensaje);
			}
			
			try {
				propiedades.load(is);
			} catch (IOException ex) {
				throw new FujiConfiguracionException(
								FujiConfiguracionException.EX_ERROR_IO,
								"Error al cargar el fichero de propiedades del entorno "+defEntorno.getNombreEntorno());
			} finally {
				try {
					// is is never null here because of the check above.
					is.close();
				} catch (IOException exCierre) {
					// Se ignora el error al cerrar el fichero
				}
			}
			
		} else {
			
			// The supplied object is cached and returned by reference, not copied here, so later
			// setPropiedad calls change it.
			propiedades = defEntorno.getObjetoPropiedades();
		}
		
		// Se incluyen las propiedades en la tabla de entornos
		entornos.put(defEntorno.getNombreEntorno(), propiedades);

		return propiedades;
	}

	
	/**
	 * Devuelve una lista de tipo Enumeration con todas las propiedades y sus
	 * valores para el entorno en formato 'propiedad=valor'.
	 *
	 * @param defEntorno
	 * @return lista de pares 'propiedad=valor'
	 * @throws FujiConfiguracionException
	 */
	public static Enumeration getListaPropiedades(DefinicionEntorno defEntorno) throws FujiConfiguracionException {

		// Recuperamos las propiedades del entorno si estuviera cargado.
		Properties entorno = getEntorno(defEntorno.getNombreEntorno());

		// Si las propiedades del entorno no estuvieran cargadas las cargaremos desde
		// el fichero correspondiente.
		if (entorno == null) {
			entorno = cargarEntorno(defEntorno);
		}
		
		// Se prepara la lista con las propiedades y sus valores.
		ArrayList pares = new ArrayList();

		// Se recorre el objeto de propiedades y se añaden sus propiedades y valores
		// a la lista (elementos en formato <propiedad>=<valor>).
		Enumeration claves = entorno.keys();
		
		while (claves.hasMoreElements()) {

			// Keys and values are converted with toString, and the order follows Hashtable
			// enumeration, which is unspecified.
			String claveAct = claves.nextElement().toString();
			String valorAct = entorno.get(claveAct).toString();
			pares.add(claveAct + "=" + valorAct);

		}

		// This is a snapshot; key "a" with value "1" gives "a=1", and later changes are not
		// reflected.
		return Collections.enumeration(pares);

	}

	
	/**
	 * Devuelve un objeto de tipo Properties con las propiedades del entorno dado.
	 *
	 * @param defEntorno
	 * @return propiedades del entorno
	 * @throws FujiConfiguracionException
	 */
	public static Properties getProperties(DefinicionEntorno defEntorno) throws FujiConfiguracionException {

		// Recuperamos las propiedades del entorno si estuviera cargado.
		Properties entorno = getEntorno(defEntorno.getNombreEntorno());

		// Si las propiedades del entorno no estuvieran cargadas las cargaremos desde
		// el fichero correspondiente.
		if (entorno == null) {
			entorno = cargarEntorno(defEntorno);
		}

		// This returns the cached object itself, so changes made to it are seen by every later
		// caller and written by grabarEntorno.
		return entorno;

	}

	
	/**
	 * Se encarga de recargar el contenido del entorno.
	 * @param defEntorno
	 * @throws FujiConfiguracionException
	 */
	public static void reloadEntorno(DefinicionEntorno defEntorno) throws FujiConfiguracionException {

		// Cargamos las nuevas propiedades del entorno.
		Properties nuevasPropiedades = cargarEntorno(defEntorno);
		
		// Ponemos las nuevas propiedades del entorno en la tabla de entornos.
		entornos.put(defEntorno.getNombreEntorno(), nuevasPropiedades);

	}

	/**
	 * Se encarga de grabar en disco el entorno.
	 * @param defEntorno
	 * @throws FujiConfiguracionException
	 */
	public static void grabarEntorno(DefinicionEntorno defEntorno) throws FujiConfiguracionException {
		
		// Recuperamos las propiedades del entorno si estuvieran cargadas.
		Properties propiedades = getEntorno(defEntorno.getNombreEntorno());

		// Si las propiedades no estuvieran cargadas no se graban.
		if (propiedades == null) {
			// If nothing is loaded, nothing is written and no error is raised.
			return;
		}

		URL url = null;
		FileOutputStream fos = null;

		// En el caso de que en el nombre del fichero aparezca el ":" se supone
		// que se indica directamente el path completo del fichero y no el de un recurso.
		if (defEntorno.getNombreFicheroPropiedades().toLowerCase().indexOf(":") != -1) {

			File f = new File(defEntorno.getNombreFicheroPropiedades());

			try {
				// Opening truncates the existing file before store runs.
				fos = new FileOutputStream(f);
			} catch(FileNotFoundException ioe) {
				String mensaje = "Error al abrir fichero de propiedades '" + defEntorno.getNombreFicheroPropiedades() + "'.";
				throw new FujiConfiguracionException(FujiConfiguracionException.EX_FICHERO_NO_EXISTE, mensaje, ioe);
			}

		} else {

			// This is resolved only through this class, without the context class loader
			// fallback used when loading. A file that was found only through that fallback
			// fails here with EX_FICHERO_NO_EXISTE.
			url = Entorno.class.getResource("/"+defEntorno.getNombreFicheroPropiedades());
		
			// Si no se ha encontrado el fichero se produce una excepcion
			if (url == null) {
				String mensaje =
					"Fichero de propiedades '"
						+ defEntorno.getNombreFicheroPropiedades()
						+ "' no encontrado.";
				throw new FujiConfiguracionException(
								FujiConfiguracionException.EX_FICHERO_NO_EXISTE,
								mensaje);
			}

			try {
				fos = new FileOutputStream(url.getFile());
			} catch(FileNotFoundException ioe) {
				String mensaje = "Error al abrir fichero de propiedades '" + defEntorno.getNombreFicheroPropiedades() + "'.";
				throw new FujiConfiguracionException(FujiConfiguracionException.EX_FICHERO_NO_EXISTE, mensaje, ioe);
			}

		}

		// Realizamos la grabacion
		try {
			// The empty comment still produces a comment line, followed by the timestamp line that
			// Properties.store always writes.
			propiedades.store(fos, "");
		} catch(IOException ioe) {
			String mensaje =
					"Error al grabar fichero de propiedades '"
							+ defEntorno.getNombreFicheroPropiedades()
							+ "'.";
			throw new FujiConfiguracionException(FujiConfiguracionException.EX_ERROR_IO ,mensaje, ioe);
		} finally {
			try {
				fos.close();
			} catch (IOException exCierre) {
				// Se ignora el error al cerrar el fichero
			}
		}

	}


	/**
	 * Actualiza la propiedad del entorno definido en el objeto de tipo
	 * DefinicionEntorno a traves de una instancia de la clase Entorno.
	 * En el caso de no existir la propiedad se produce la oportuna excepcion.
	 *
	 * Para que los cambios tengan efecto (escritura en disco del entorno con
	 * los nuevos cambios) se debe llamar al metodo que graba el entorno en disco.
	 * 
	 * @param defEntorno
	 * @param nombrePropiedad
	 * @param valorPropiedad
	 * @throws FujiConfiguracionException
	 */
	public static void setPropiedad(DefinicionEntorno defEntorno, String nombrePropiedad, String valorPropiedad) throws FujiConfiguracionException {
		
		// Recuperamos las propiedades del entorno si estuviera cargado.
		Properties entorno = getEntorno(defEntorno.getNombreEntorno());

		// Si las propiedades del entorno no estuvieran cargadas las cargaremos desde
		// el fichero correspondiente.
		if (entorno == null) {
			entorno = cargarEntorno(defEntorno);
		}

		// containsKey sees only keys in this table, not defaults, while getPropiedad does see
		// defaults. Only existing keys can be changed; no key can be added here.
		if (entorno.containsKey(nombrePropiedad)) {
			// The change stays in memory only until grabarEntorno is called.
			entorno.setProperty(nombrePropiedad, valorPropiedad);
		} else {
			String mensaje = "La propiedad '" + nombrePropiedad
								+ "' no esta definida en el entorno '" + defEntorno.getNombreEntorno()+ "'.";
			throw new FujiConfiguracionException(FujiConfiguracionException.EX_PROPIEDAD_NO_EXISTE, mensaje);
		}

	}


	public static String getPropiedad(DefinicionEntorno defEntorno, String nombrePropiedad)
																throws FujiConfiguracionException {
		
		String propiedad = null;

		// Recuperamos las propiedades del entorno si estuviera cargado.
		Properties entorno = getEntorno(defEntorno.getNombreEntorno());

		// Si las propiedades del entorno no estuvieran cargadas las cargaremos desde
		// el fichero correspondiente.
		if (entorno == null) {
			entorno = cargarEntorno(defEntorno);
		}

		// A null result means the key is absent. A key defined with an empty value returns "" and
		// does not throw.
		propiedad = entorno.getProperty(nombrePropiedad);

		if (propiedad == null) {
			String mensaje = "La propiedad '" + nombrePropiedad
								+ "' no esta definida en el entorno '" + defEntorno.getNombreEntorno()+ "'.";
			throw new FujiConfiguracionException(FujiConfiguracionException.EX_PROPIEDAD_NO_EXISTE, mensaje);
		}
		
		return propiedad;
	}
	
}
