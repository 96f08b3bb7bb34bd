/*
 * Reports failures reading, writing or looking up environment properties, each tagged with one of
 * three numeric codes. Each code is paired with a default message that is stored in the inherited
 * msgErrores table when the class is first initialised, and every constructor simply passes its
 * arguments on to the superclass.
 */
package eldeVan.configuracion.exceptions;

import eldeVan.exception.EldeVanException;

public class FujiConfiguracionException extends EldeVanException {

    public static final int EX_ERROR_IO = 200;
    private static final String ERROR_IO = "Ha ocurrido un error al leer/escribir el fichero de propiedades del entorno.";

    public static final int EX_FICHERO_NO_EXISTE = 201;
    private static final String FICHERO_NO_EXISTE = "No existe el fichero de propiedades del entorno.";

    public static final int EX_PROPIEDAD_NO_EXISTE = 202;
    private static final String PROPIEDAD_NO_EXISTE = "La propiedad del entorno no existe.";

    static {
            // Keys are boxed Integer codes, so a matching lookup needs an Integer key of the same
            // value; registration runs once, at class initialisation.
            msgErrores.put(new Integer(EX_ERROR_IO), ERROR_IO);
            msgErrores.put(new Integer(EX_FICHERO_NO_EXISTE), FICHERO_NO_EXISTE);
            msgErrores.put(new Integer(EX_PROPIEDAD_NO_EXISTE), PROPIEDAD_NO_EXISTE);
    }

    public FujiConfiguracionException() {
            super();
    }

    public FujiConfiguracionException( String msg, Throwable exc){
            super(msg, exc);
    }

    public FujiConfiguracionException( int code, Throwable exc){
            super(code, exc);
    }

    public FujiConfiguracionException( int code, String msg, Throwable exc){
            super(code, msg, exc);
    }

    public FujiConfiguracionException( String msg) {
            super(msg);
    }

    public FujiConfiguracionException( int code) {
            super(code);
    }

    public FujiConfiguracionException( int code, String msg) {
            super(code, msg);
    }

    public FujiConfiguracionException( Throwable exc) {
            super(exc);
    }

}
