package eldeVan.xml;

import eldeVan.exception.EldeVanException;

/**
 * Excepciones de las utilidades de documentos XML.
 */
public class FujitsuXMLException extends EldeVanException {

	//Aquí se definirán todos los códigos de error
	public static final int ERROR_DESCONOCIDO = 300;
	/**
	 * Each code here needs a message registered under the same value in the static block below.
	 * The values serve as map keys, so reusing one would replace another code's message.
	 */
	public static final int ERROR_CREACION_DOCUMENTO = 301;
	public static final int ERROR_PARSEAR_DOCUMENTO = 302;
	public static final int ERROR_DOCUMENTO_NO_VALIDO = 303;
	public static final int ERROR_LECTURA_DOCUMENTO = 304;
	public static final int ERROR_SERIALIZAR_DOCUMENTO = 305;

	static {
		//Aquí se definirán los mensajes de error correspondientes
		msgErrores.put(new Integer(ERROR_DESCONOCIDO), "Se ha producido un error desconocido al realizar alguna operación con los métodos de utilidades de documentos XML.");
		// Keys are boxed Integers, which compare by value, so any Integer holding the same code
		// matches these entries.
		msgErrores.put(new Integer(ERROR_CREACION_DOCUMENTO), "No se ha podido crear el documento XML.");
		msgErrores.put(new Integer(ERROR_PARSEAR_DOCUMENTO), "Se ha producido un error al intentar parsear un XML a partir de una cadena o fichero.");
		msgErrores.put(new Integer(ERROR_DOCUMENTO_NO_VALIDO), "El documento no es válido.");
		msgErrores.put(new Integer(ERROR_LECTURA_DOCUMENTO), "No puede leerse el documento.");
		msgErrores.put(new Integer(ERROR_SERIALIZAR_DOCUMENTO), "No se puede serializar el documento.");
	}

	/**
	 * @param codError
	 * @param causa
	 */
	public FujitsuXMLException(int codError, Throwable causa) {
		super(codError, causa);
	}

	/**
	 * @param codError
	 * @param mensaje
	 * @param causa
	 */
	public FujitsuXMLException(int codError, String mensaje, Throwable causa) {
		super(codError, mensaje, causa);
	}

	/**
	 * @param codError
	 * @param mensaje
	 */
	public FujitsuXMLException(int codError, String mensaje) {
		super(codError, mensaje);
	}
}
