package eldeVan.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Utilidades para crear, leer y serializar documentos XML.
 */
public class XMLUtilClass {
    /**
     * Used by the overloads that take no encoding argument.
     */
    private static final String TIPO_CODIFICACION_POR_DEFECTO = "ISO-8859-1";

	private static Logger logger = Logger.getLogger(XMLUtilClass.class);

	/**
	 * Configura log4j con el fichero indicado en la propiedad de sistema "log4j".
	 */
	public XMLUtilClass() {
		// Only creating an instance triggers this configuration; the static methods never do.
		PropertyConfigurator.configure(System.getProperty("log4j"));
	}

	/**
	 * Crea un documento con el elemento raíz indicado.
	 *
	 * @param PsRaiz Nombre del elemento raíz.
	 * @return Document El documento creado.
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static Document getDocumentOfNode(String PsRaiz) throws FujitsuXMLException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		Calendar cal1 = Calendar.getInstance();

		try {
			builder = factory.newDocumentBuilder();
			document = builder.newDocument();
			Element element = document.createElement(PsRaiz);
			document.appendChild(element);

			Element raiz_node = document.getDocumentElement();

			// Declares the XML Schema instance prefix on the root for any xsi: attributes placed
			// in the tree.
			Attr attr = document.createAttribute("xmlns:xsi");
			attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
			raiz_node.setAttributeNode(attr);
		} catch (Exception sxe) {
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_CREACION_DOCUMENTO, sxe.getMessage(), sxe);
		}

		Calendar cal2 = Calendar.getInstance();
		// Elapsed milliseconds between the two readings, logged only at debug level.
		long time = cal2.getTime().getTime() - cal1.getTime().getTime();

		if (logger.isDebugEnabled()) {
			logger.debug("DOM-Tiempo Total: " + time);
		}

		return document;
	}

	/**
	 * Método para construir un documento a partir de la cadena XML especificada en el parámetro.
	 *
	 * @param PsXmlString Cadena XML a partir de la cual se desea obtener un documento.
	 * @return Document Objeto de tipo document con la información del objeto XML.
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static Document getDocumentOfString(String PsXmlString) throws FujitsuXMLException
	{
		return getDocumentOfStringValidate(PsXmlString, false);
	}

	/**
	 * Método para construir un documento a partir de la cadena XML especificada en el parámetro.
	 *
	 * @param PsXmlString Cadena XML a partir de la cual se desea obtener un documento.
	 * @param PbValidar Indica si el documento debe validarse o no.
	 * @return Document Objeto de tipo document con la información del objeto XML.
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static Document getDocumentOfStringValidate(String PsXmlString, boolean PbValidar) throws FujitsuXMLException
	{
		Document objDocument;
		try
		{
			//creando el transform para realicar la transformación
			TransformerFactory objTransformerFactory = TransformerFactory.newInstance();
			//sin acceso a DTD ni hojas de estilo externas
			objTransformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			objTransformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			// With no stylesheet this is an identity transform, and it does the parsing. That is
			// why the transformer factory settings above govern external access here.
			Transformer objTransformer = objTransformerFactory.newTransformer();

			//Construyendo la entrada y la salida que corresponda
			StreamSource objStreamSource = new StreamSource(new StringReader(PsXmlString));
			DOMResult objDOMResult = new DOMResult();

			//establecer la codificación
                        Properties prop = new Properties();
                        // The result is a DOM tree rather than a byte stream, so this output
                        // encoding does not alter the parsed content.
                        prop.setProperty("encoding", TIPO_CODIFICACION_POR_DEFECTO);
			objTransformer.setOutputProperties(prop);

			//realizando la transformación
			objTransformer.transform(objStreamSource, objDOMResult);
			// No node was passed to DOMResult, so the transformer creates a new Document and
			// getNode returns it, which makes the cast hold.
			objDocument = (Document)objDOMResult.getNode();
		}
		catch(TransformerException ex)
		{
			logger.error(ex.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_PARSEAR_DOCUMENTO, ex.getMessage(), ex);
		}

		if (PbValidar)
		{
			//Realizando la validación del documento
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			try {
				// With no arguments the factory returns a schema that validates against whatever
				// schemas the document itself references through xsi:schemaLocation hints. A
				// referenced schema that cannot be loaded surfaces as SAXException and is reported
				// as an invalid document.
				Schema schema = factory.newSchema();
				Validator validator = schema.newValidator();
				DOMSource objDOMSource = new DOMSource(objDocument);
				validator.validate(objDOMSource);
			} catch (IOException ex) {
				logger.error(ex.getMessage());
				throw new FujitsuXMLException(FujitsuXMLException.ERROR_DESCONOCIDO, ex.getMessage(), ex);
			} catch (SAXException ex) {
				logger.error(ex.getMessage());
				throw new FujitsuXMLException(FujitsuXMLException.ERROR_DOCUMENTO_NO_VALIDO, ex.getMessage(), ex);
			}
		}

		return objDocument;
	}

	/**
	 * Construye un documento a partir del fichero XML indicado.
	 *
	 * @param PsXmlPath Ruta del fichero XML.
	 * @return Document El documento leído.
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static Document getDocument(String PsXmlPath) throws FujitsuXMLException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(PsXmlPath);
			//sin resolución de entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			document = builder.parse(fis);

			Element raiz = document.getDocumentElement();

			// setAttributeNode replaces any existing attribute with the same name, so a document
			// that already declares xmlns:xsi gets this value instead.
			Attr attr = document.createAttribute("xmlns:xsi");
			attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
			raiz.setAttributeNode(attr);

			fis.close();

			return document;
		} catch (FileNotFoundException sxe) {
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_LECTURA_DOCUMENTO, sxe.getMessage(), sxe);
		} catch (IOException sxe) {
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_LECTURA_DOCUMENTO, sxe.getMessage(), sxe);
		} catch (ParserConfigurationException sxe) {
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_PARSEAR_DOCUMENTO, sxe.getMessage(), sxe);
		} catch (SAXException sxe) {
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_PARSEAR_DOCUMENTO, sxe.getMessage(), sxe);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					logger.warn("Error al cerrar el fichero", ex);
				}
			}
		}
	}

	/**
	 * Serializa en el fichero pasado como argumento el documento especificado
	 *
	 * @param PobjFile Fichero en el cual se escribirá el XML
	 * @param PobjDocument Documento XML a serializar
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
    public static void writeDocument(File PobjFile, Document PobjDocument) throws FujitsuXMLException
    {
        writeDocument(PobjFile, PobjDocument, TIPO_CODIFICACION_POR_DEFECTO);
    }

	/**
	 * Serializa en el fichero pasado como argumento el documento especificado
	 *
	 * @param PobjFile Fichero en el cual se escribirá el XML
	 * @param PobjDocument Documento XML a serializar
     * @param PsTipoCodificacion Nombre de la codificación a utilizar en el documento XML
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static void writeDocument(File PobjFile, Document PobjDocument, String PsTipoCodificacion) throws FujitsuXMLException
	{
			try
            {
                if (logger.isDebugEnabled()) logger.info("Guardando el documento en un fichero...");

    			//creando el transform para realicar la transformación
    			TransformerFactory objTransformerFactory = TransformerFactory.newInstance();
    			Transformer objTransformer = objTransformerFactory.newTransformer();

    			//Construyendo la entrada y la salida que corresponda
    			DOMSource objDOMSource = new DOMSource(PobjDocument.getDocumentElement());
    			// The transformer creates the file or overwrites it.
    			StreamResult objStreamResult = new StreamResult(PobjFile);

    			//establecer la indentación
                Properties prop = new Properties();
                // Output is pretty-printed for files, whereas getStringOfDocument asks for no
                // indentation.
                prop.setProperty("indent", "yes");
                prop.setProperty("encoding", PsTipoCodificacion);
    			objTransformer.setOutputProperties(prop);

    			//realizando la transformación
    			objTransformer.transform(objDOMSource, objStreamResult);

                if (logger.isDebugEnabled()) logger.info("El documento fue guardado.");
            }catch(TransformerException ex){
                logger.error(ex.getMessage());
                throw new FujitsuXMLException(FujitsuXMLException.ERROR_SERIALIZAR_DOCUMENTO, ex.getMessage(), ex);
            }
	}

	/**
	 * Serializa el documento especificado en una cadena.
	 *
	 * @param PobjDocument Objeto Document del cual se desea recuperar la cadena.
	 * @return String Cadena de texto con la información del objeto Document
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static String getStringOfDocument(Document PobjDocument) throws FujitsuXMLException
	{
        return getStringOfDocument(PobjDocument, TIPO_CODIFICACION_POR_DEFECTO);
    }

	/**
	 * Serializa el documento especificado en una cadena.
	 *
	 * @param PobjDocument Objeto Document del cual se desea recuperar la cadena.
     * @param PsTipoCodificacion Nombre de la codificación a utilizar en el documento XML
     * @return String Cadena de texto con la información del objeto Document
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static String getStringOfDocument(Document PobjDocument, String PsTipoCodificacion) throws FujitsuXMLException
	{
			try
            {
                StringWriter objStringWriter = new StringWriter();

    			//creando el transform para realicar la transformación
    			TransformerFactory objTransformerFactory = TransformerFactory.newInstance();
    			Transformer objTransformer = objTransformerFactory.newTransformer();

    			//Construyendo la entrada y la salida que corresponda
    			DOMSource objDOMSource = new DOMSource(PobjDocument.getDocumentElement());
    			StreamResult objStreamResult = new StreamResult(objStringWriter);

    			//establecer la indentación
                Properties prop = new Properties();
                prop.setProperty("indent", "no");
                prop.setProperty("encoding", PsTipoCodificacion);
    			objTransformer.setOutputProperties(prop);

    			//realizando la transformación
    			objTransformer.transform(objDOMSource, objStreamResult);

                return objStringWriter.toString();
            }catch(TransformerException ex){
                logger.error(ex.getMessage());
                throw new FujitsuXMLException(FujitsuXMLException.ERROR_SERIALIZAR_DOCUMENTO, ex.getMessage(), ex);
            }
	}

	/**
	 * Crea un documento nuevo con la etiqueta raíz indicada.
	 *
	 * @param PsEtiquetaRaiz Nombre de la etiqueta raíz.
	 * @return Document El documento creado.
	 * @throws FujitsuXMLException Excepción en caso de error.
	 */
	public static Document crearDocumento(String PsEtiquetaRaiz) throws FujitsuXMLException
	{
		try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document documento = builder.newDocument();

			Element nodoPrincipal = documento.createElement(PsEtiquetaRaiz);
                      nodoPrincipal.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			documento.appendChild(nodoPrincipal);

			return documento;
		}catch(ParserConfigurationException sxe){
			logger.error(sxe.getMessage());
			throw new FujitsuXMLException(FujitsuXMLException.ERROR_CREACION_DOCUMENTO, sxe.getMessage(), sxe);
		}
	}

	public static Element crearNodoEtiqueta(Document documento, String sEtiqueta)
	{
		return documento.createElement(sEtiqueta);
	}

	public static Element crearNodoEtiqueta(Document documento, String sEtiqueta, String sValor)
	{
		Element nodo = XMLUtilClass.crearNodoEtiqueta(documento, sEtiqueta);
		// On this path the value is trimmed and never escaped; null yields an empty text node.
		nodo.appendChild(documento.createTextNode(preparaValor(sValor, false)));
		return nodo;
	}

	/**
	 * @param PbEscaparString El texto guarda siempre los caracteres originales; al serializar se escapan los que la salida necesite.
	 */
	public static Element crearNodoEtiqueta(Document documento, String sEtiqueta, String sValor, boolean PbEscaparString)
	{
		Element nodo = XMLUtilClass.crearNodoEtiqueta(documento, sEtiqueta);
		nodo.appendChild(documento.createTextNode(preparaValor(sValor, PbEscaparString)));
		return nodo;
	}

	/**
	 * Agrega al nodo padre un hijo con la etiqueta y el valor indicados; sin valor, el hijo queda vacío.
	 */
	public static Element agregarNuevoNodoEtiquetaHijo(String sEtiqueta, String sValor, Element nodoPadre)
	{
		// A null or empty value yields a child with no text node at all. A whitespace-only value
		// takes the other branch and, once trimmed, gets an empty text node.
		if (sValor == null || sValor.equals(""))
		{
			return agregarNuevoNodoEtiquetaHijo(sEtiqueta, nodoPadre);
		} else {
			// Nodes are created from the parent's own document so that appendChild accepts them; a
			// node from another document would raise WRONG_DOCUMENT_ERR.
			Element nodo = XMLUtilClass.crearNodoEtiqueta(nodoPadre.getOwnerDocument(), sEtiqueta, sValor);
			nodoPadre.appendChild(nodo);
			return nodo;
		}
	}

	/**
	 * @param PbEscaparString El texto guarda siempre los caracteres originales; al serializar se escapan los que la salida necesite.
	 */
	public static Element agregarNuevoNodoEtiquetaHijo(String sEtiqueta, String sValor, Element nodoPadre, boolean PbEscaparString)
	{
		// Same split as the overload above; escaping only ever applies to non-empty values.
		if (sValor == null || sValor.equals(""))
		{
			return agregarNuevoNodoEtiquetaHijo(sEtiqueta, nodoPadre);
		} else {
			Element nodo = XMLUtilClass.crearNodoEtiqueta(nodoPadre.getOwnerDocument(), sEtiqueta, sValor, PbEscaparString);
			nodoPadre.appendChild(nodo);
			return nodo;
		}
	}

	public static Element agregarNuevoNodoEtiquetaHijo(String sEtiqueta, Element nodoPadre)
	{
		Element nodo = XMLUtilClass.crearNodoEtiqueta(nodoPadre.getOwnerDocument(), sEtiqueta);
		nodoPadre.appendChild(nodo);
		return nodo;
	}

	/**
	 * @param PbEscaparString El texto guarda siempre los caracteres originales; al serializar se escapan los que la salida necesite.
	 */
	private static String preparaValor(String PsCadena, boolean PbEscaparString)
	{
		// A null value becomes an empty text node rather than failing.
		if (PsCadena == null) return "";

		if (PbEscaparString) {
			// A text node holds characters, not markup: references put here would be escaped
			// again on output, so the serializer writes the ones the output needs.
			return PsCadena.trim();
		} else {
			return PsCadena.trim();
		}
	}

	/**
	 * Escapa como referencias decimales todo carácter que no sea letra ASCII, dígito, espacio o coma.
	 */
	private static String parseaString(String PsCadena) {
		if (PsCadena == null) return PsCadena;
		StringBuffer sb = new StringBuffer(PsCadena);
		StringBuffer resp = new StringBuffer();

		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// Keeps a-z, A-Z, 0-9, space (32) and comma (44). Anything else becomes a decimal
			// reference of its char code, e.g. 'ñ' gives "&#241;" and '.' gives "&#46;".
			if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90) ||
				(c >= 48 && c <= 57) || (c == 32 || c == 44))
			{
				resp.append(c);
			}
			else
			{
				resp.append(getEscape(c));
			}
		}

		return resp.toString();
	}

	private static String getEscape(char c){
		return "&#"+((int) c)+";";
	}

	/**
	 * Método para comprobar si un nodo cocreto tienen o no información
	 *
	 * @param PobjNode Nodo para el cual se desea comprobar si tiene valor o no.
	 * @return boolean Indica si el nodo tiene valor o no.
	 */
	public static boolean tieneValor(Node PobjNode)
	{
		if (PobjNode != null && PobjNode.getFirstChild() != null)
		{
			Node hijo = PobjNode.getFirstChild();
			// Only the first child is examined, so text after a leading element or comment is
			// ignored and the node counts as empty. Whitespace-only text counts as a value, and
			// CDATA sections are Text, so they count too.
			if (hijo instanceof Text)
			{
				String sValor = hijo.getNodeValue();
				if (sValor == null || sValor.equals(""))
					return false;
				else
					return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Método para copiar un nodo junto con todos los elementos que cuelgan de él.
	 *
	 * @param original Nodo original que se desea copiar.
	 * @param arbolRespuesta Documento en el que se crea la copia.
	 * @return Node El nuevo nodo creado.
	 */
	public static Node crearNodoCopia(Node original, Document arbolRespuesta)
	{
		Node copia = null;

		if (original != null)
		{
			if (original instanceof Element)
			{
				copia = arbolRespuesta.createElement(original.getNodeName());

				//Creando los nodos hijos en forma recursiva
				NodeList hijos = original.getChildNodes();
				for(int i = 0; (hijos != null && i < hijos.getLength()); i++)
				{
					Node hijo = hijos.item(i);
					Node hijoCopia = crearNodoCopia(hijo, arbolRespuesta);
					copia.appendChild(hijoCopia);
				}
			}
			else if (original instanceof Text)
			{
				copia = arbolRespuesta.createTextNode(original.getNodeValue());
			}
			else if (original instanceof Attr)
			{
				// Reached only when an Attr is passed in directly. Attributes are not in
				// getChildNodes, so the recursion above never lands here.
				copia = arbolRespuesta.createAttribute(original.getNodeName());
				copia.setNodeValue(original.getNodeValue());
			}
		}

		return copia;
	}

	/**
     * Lee los elementos "caption" del fichero de menús indicado.
     *
     * @param xmlPath Ruta del fichero de menús.
     * @return Lista de mapas con descripción, si es herramienta y seguridad; null en caso de error.
     */
    public static ArrayList XMLGetAtributosMenu(String xmlPath) throws SAXException{
		ArrayList lista = new ArrayList();
        try {
			Document doc = getDocument(xmlPath);
            NodeList listaCaptions = doc.getElementsByTagName("caption");

			for (int i = 0; i < listaCaptions.getLength(); i++)
			{
				HashMap nodeRecord = new HashMap();
				Node caption = listaCaptions.item(i);
				// Assumes each caption starts with a text node. An empty caption, or one whose
				// first child is an element, throws here, and the catch below turns that into a
				// null result for the whole list.
				Text texto = (Text)caption.getFirstChild();
				nodeRecord.put("description",texto.getData());
				Element padre = (Element)caption.getParentNode();

				//comprobando si es una herramienta
				if (padre.getNodeName().startsWith("tool"))
					nodeRecord.put("isTool", new Boolean(true));
				else
					nodeRecord.put("isTool", new Boolean(false));

				// getAttribute returns an empty string, not null, when the parent has no security
				// attribute.
				nodeRecord.put("security", padre.getAttribute("security"));

				lista.add(nodeRecord);
			}
        }
		catch (Throwable ioexc) {
			logger.error("Exception parsing struts.-menus.xml",ioexc);
			return null;
		}
		return lista;
	}

    /**
     * Busca el texto del último "caption" cuyo elemento padre tiene el atributo "security" indicado.
     *
     * @param xmlPath Ruta del fichero de menús.
     * @param idSecurity Valor del atributo "security" buscado.
     * @return El texto encontrado, cadena vacía si no hay ninguno o null en caso de error.
     */
    public static String XMLGetSecurityMenu(String xmlPath, String idSecurity) throws SAXException{
		String textoSecurity = "";
		try {
			Document doc = getDocument(xmlPath);
			NodeList listaCaptions = doc.getElementsByTagName("caption");

			for (int i = 0; i < listaCaptions.getLength(); i++)
			{
				HashMap nodeRecord = new HashMap();
				Node caption = listaCaptions.item(i);
				Text texto = (Text)caption.getFirstChild();
				nodeRecord.put("description",texto.getData());
				Element padre = (Element)caption.getParentNode();

				//comprobando si es una herramienta
				if (padre.getNodeName().startsWith("tool"))
					nodeRecord.put("isTool", new Boolean(true));
				else
					nodeRecord.put("isTool", new Boolean(false));

				nodeRecord.put("security", padre.getAttribute("security"));
				// Later matches overwrite earlier ones, so the last caption with this security
				// value wins; with no match the empty string is returned.
				if (padre.getAttribute("security").equals(idSecurity))
					textoSecurity = texto.getData();
			}
		}
		catch (Throwable ioexc) {
			logger.error("Exception parsing struts.-menus.xml",ioexc);
			return null;
		}
		return textoSecurity;
	}

    public static void main(String[] args) {
        try{
            String xmlPath = "C:/Fase2/nacionalidad/webApplication/WEB-INF/strutsext-menus.xml";
            XMLGetSecurityMenu(xmlPath, "CONS");
        }
        catch(Exception exc){
			logger.error("Exception ", exc);
        }
    }
}
