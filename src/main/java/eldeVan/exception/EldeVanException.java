package eldeVan.exception;

import java.util.Hashtable;

/**
 * Excepción base de la librería. Cada subclase registra en msgErrores el texto
 * por defecto de sus códigos de error.
 */
public class EldeVanException extends Exception {

    /** Textos por defecto de los códigos de error (Integer a String). */
    protected static Hashtable msgErrores = new Hashtable();

    public EldeVanException() {
        super();
    }

    public EldeVanException(String msg) {
        super(msg);
    }

    public EldeVanException(int code) {
        super((String) msgErrores.get(new Integer(code)));
    }

    public EldeVanException(String msg, Throwable exc) {
        super(msg, exc);
    }

    public EldeVanException(int code, Throwable exc) {
        super((String) msgErrores.get(new Integer(code)), exc);
    }

    public EldeVanException(int code, String msg, Throwable exc) {
        super(msg, exc);
    }

    public EldeVanException(int code, String msg) {
        super(msg);
    }

    public EldeVanException(Throwable exc) {
        super(exc);
    }
}
