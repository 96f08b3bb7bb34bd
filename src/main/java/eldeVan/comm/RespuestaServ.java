package eldeVan.comm;

import eldeVan.exception.EldeVanException;
import eldeVan.xml.FujitsuXMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Clase genérica para la respuestas del servidor.
 */
public class RespuestaServ
{
	/***  Indica si se ha producido un error en el servicio invocado */
	protected boolean error = false;

	/***  Objeto con el contenido de la respuesta */
	protected Node contenido = null;

	public static final String XML_NODO = "RESP_SRV";

	public static final String XML_ERROR = "ERR";

	/***  Constructor vacío. */
	public RespuestaServ()
	{
		;
	}

	public RespuestaServ(Node PobjNode, boolean error)
	{
		this.contenido = PobjNode;
		this.error = error;
	}

	/**
	 * The root name is matched trimmed and case-insensitively. error is true only when ERR is
	 * exactly "true". Child nodes include text, so whitespace between tags fails the single-child
	 * check.
	 */
	public RespuestaServ(Document PobjDocument)
			throws EldeVanException
	{
		Element raiz = PobjDocument.getDocumentElement();

		//Verificar el formato
		if (!(raiz.getNodeName().trim().equalsIgnoreCase(XML_NODO)))
			throw new EldeVanException(
					"El formato de la respuesta recibida es INCORRECTO ");

		//Recogemos los valores que nos interesan
		error = (raiz.getAttribute(XML_ERROR).equals("true"));
		//Sólo uno
		if (raiz.getChildNodes().getLength() > 1)
			throw new EldeVanException(
					"El formato de la respuesta recibida es INCORRECTO. Sólo puede tener un hijo. ");

		contenido = raiz.getFirstChild();
	}

	/***  Fija el atributo error. */
	public void setError(boolean error)
	{
		this.error = error;
	}

	/***  Devuelve si existe error */
	public boolean isError()
	{
		return this.error;
	}

	/***  Devuelve el objeto con el contenido del Elemento */
	public Node getContenido()
	{
		return contenido;
	}

	/***  Fija el objeto con el contenido del Elemento */
	public void setContenido(Node PobjNode)
	{
		this.contenido = PobjNode;
	}

	/***  Devuelve su documento XML */
	public Document toXML()
			throws FujitsuXMLException
	{
		Document objDocument = getContenido().getOwnerDocument();
		Element raiz = objDocument.createElement(XML_NODO);
		raiz.setAttribute(XML_ERROR, String.valueOf(isError()));
		// appendChild moves the content out of its parent. When the content is the document's
		// root, as with ErrorRemoto.toXML, this frees the document so raiz can become its root.
		// Otherwise the root that held it, such as the RESP_SRV read by the Document
		// constructor or left by an earlier call, is replaced by raiz.
		raiz.appendChild(getContenido());
		if (objDocument.getDocumentElement() != null)
			objDocument.removeChild(objDocument.getDocumentElement());
		objDocument.appendChild(raiz);
		return objDocument;
	}
}
