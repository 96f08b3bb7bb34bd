/*
 * Carries a server error as an exception that can travel as XML. A server builds it from a caught
 * exception, copying the class name, message and printed stack trace, and toXML writes it as an
 * ERROR element. A client rebuilds it from that element with the Element constructor. getMessage
 * and printStackTrace report these stored values, not the stack of this object.
 */
package eldeVan.comm;

import eldeVan.xml.FujitsuXMLException;
import eldeVan.xml.XMLUtilClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Clase para el tratamiento de errores lanzados en el servidor.
*/
public class ErrorRemoto extends Exception
{
	/** Tipo de la excepción lanzada */
	protected String tipo;
	/** Código de la excepción lanzada */
	protected int codError;
	/** Descripción del error */
	protected String msg;
	/** Problema original del error */
	protected String stackTrace;
    /** Traza de la Excepción */
    protected String traza;

	/***  Nombre de los tags de los nodos del XML */
	public static final String XML_NODO = "ERROR";
	/**
	 * This is the layout written by toXML and read by the Element constructor: ERROR holds MSG and
	 * EXCEPCION, whose attributes are TIPO and COD and whose children are STACK and TRAZA.
	 */
	public static final String XML_MENSAJE = "MSG";
	public static final String XML_EXCEPCION = "EXCEPCION";
	public static final String XML_TIPO_EX = "TIPO";
	public static final String XML_CODIGO = "COD";
	public static final String XML_TRAZA_EX = "STACK";
    public static final String XML_TRAZA = "TRAZA";

	/** Constructor inicializando el mensaje */
	public ErrorRemoto(String msg)
	{
		this.msg = msg;
	}

	public ErrorRemoto(Exception ex)
	{
		tipo = ex.getClass().getName();
		msg = ex.getMessage();
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The catch below exists only because flush and close declare IOException;
			// ByteArrayOutputStream does not throw from them.
			PrintWriter pw = new PrintWriter(baos);
			ex.printStackTrace(pw);
			pw.flush();
			baos.flush();
			baos.close();
			stackTrace = new String(baos.toByteArray());
		}
		catch (IOException ex1)
		{
			;
		}
	}

	public ErrorRemoto(String msg, Exception ex)
	{
		// Type and stack trace come from ex; only the message is replaced.
		this(ex);
		this.msg = msg;
	}

	public ErrorRemoto(Element PobjElement)
	{
		// The first MSG anywhere below the element is taken, and when tieneValor rejects it, msg
		// becomes an empty string.
		Element aux = (Element)PobjElement.getElementsByTagName(
			XML_MENSAJE).item(0);
		if (XMLUtilClass.tieneValor(aux))
			this.msg = aux.getFirstChild().getNodeValue();
		else
			this.msg = "";

		// An EXCEPCION element must be present; otherwise aux is null and getAttribute throws
		// NullPointerException.
		aux = (Element)PobjElement.getElementsByTagName(XML_EXCEPCION).item(0);
		this.tipo = aux.getAttribute(XML_TIPO_EX);
		String stAux = aux.getAttribute(XML_CODIGO);
		// DOM getAttribute returns an empty string for a missing attribute, so a missing COD fails
		// parseInt and gives -1, as 'abc' does, while '42' gives 42.
		if (stAux != null)
		{
			try
			{
				this.codError = Integer.parseInt(stAux);
			}
			catch (NumberFormatException nfe)
			{
				this.codError = -1;
			}
		}

		Element stack = (Element)aux.getElementsByTagName(XML_TRAZA_EX).item(0);
		if (XMLUtilClass.tieneValor(stack))
			this.stackTrace = stack.getFirstChild().getNodeValue();
		else
			this.stackTrace = "";

    	stack = (Element)aux.getElementsByTagName(XML_TRAZA).item(0);
		if (XMLUtilClass.tieneValor(stack))
			this.traza = stack.getFirstChild().getNodeValue();
		else
			this.traza = "";
	}

    
public int getCodError()
	{
		return this.codError;
	}

	public void setCodError(int codError)
	{
		this.codError = codError;
	}

	public String getMsg()
	{
		return this.msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getTrazasJava()
	{
		return this.stackTrace;
	}

	public void setStackTrace(String stackTrace)
	{
		this.stackTrace = stackTrace;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

    public String getTraza()
	{
		return traza;
	}

	public void setTraza(String traza)
	{
		this.traza = traza;
	}

	/** Método que genera el XML del error
	throws FujitsuXMLException*/
	public Document toXML()
		throws FujitsuXMLException
	{
		//Creamos el objeto Document
		Document objDocument = XMLUtilClass.crearDocumento(XML_NODO);
		Element nodoRaiz = objDocument.getDocumentElement();
		XMLUtilClass.agregarNuevoNodoEtiquetaHijo(XML_MENSAJE, this.msg,
			nodoRaiz);
		Element excepcion = XMLUtilClass.agregarNuevoNodoEtiquetaHijo(
			XML_EXCEPCION, nodoRaiz);
		excepcion.setAttribute(XML_TIPO_EX, this.tipo);
		// -1 means no code, so COD is omitted and reading it back gives -1 again; a code that was
		// never set stays 0 and is written.
		if (this.codError != -1)
			excepcion.setAttribute(XML_CODIGO, String.valueOf(this.codError));

		XMLUtilClass.agregarNuevoNodoEtiquetaHijo(XML_TRAZA_EX, this.stackTrace,
			excepcion);
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo(XML_TRAZA, this.traza,
			excepcion);
		return objDocument;
	}

	// * * *  Redefinición de métodos de Exception * * * * * * * * * * * * * *
	/** Devuelve el mensaje de la excepción; el código indicado no se tiene en cuenta.
	*/
	public String getMessage(int codError)
	{
		return getMessage();
	}

	/**
	 * Returns msg rather than a message passed to Exception, which these constructors never set.
	 */
	public String getMessage()
	{
		return msg;
	}

	public void printStackTrace()
	{
		// Prints to System.out, not to System.err as Throwable does by default.
		printStackTrace(System.out);
	}

	public void printStackTrace(PrintStream ps)
	{
		// The writer is flushed but not closed, so the caller's stream stays open.
		PrintWriter pw = new PrintWriter(ps);
		printStackTrace(pw);
		pw.flush();
	}


	public void printStackTrace(PrintWriter pw)
	{
        pw.println("**** Excepcion de Servidor **** ");
		pw.println("Tipo: " + this.tipo);
		pw.println("Codigo de Error: " + this.codError);
        pw.println("Trazas Aplicacion:\n" + getTraza());
		pw.println("Trazas Java:\n " + getTrazasJava());
		pw.println("    ***********************");
	}

}
