/*
 * Checked exception for file operations whose texts are Spanish string constants, each paired with
 * one prebuilt shared instance; because Throwable records its stack trace on construction, those
 * shared instances carry the trace from class initialisation, not from where they are thrown.
 */
package eldeVan.ficheros.exceptions;

public class FicheroException extends Exception {
    /*=========================================
				Textos
    =========================================*/
		public static final String ERROR_CREAR_FICHERO_RUTA_ERRONEA = "La ruta del fichero no es correcta.";
    public static final String ERROR_CREAR_FICHERO_PERMISO_ESCRITURA_DENEGADO = "El fichero no tiene permisos de escritura.";
    public static final String ERROR_PUNTERO_FICHERO = "Error al situar el puntero del fichero.";
    public static final String ERROR_ENTRADA_SALIDA = "Error de E/S.";
    public static final String ERROR_EOF = "Se ha alcanzado el final de fichero.";
    public static final String ERROR_CIERRE_FICHERO = "Error al cerrar el fichero.";
    
    /*=========================================
                Excepciones
    =========================================*/
		
    public static final FicheroException EX_ERROR_CREAR_FICHERO_RUTA_ERRONEA = new FicheroException(ERROR_CREAR_FICHERO_RUTA_ERRONEA);
    
    public static final FicheroException EX_ERROR_CREAR_FICHERO_PERMISO_ESCRITURA_DENEGADO = new FicheroException(ERROR_CREAR_FICHERO_PERMISO_ESCRITURA_DENEGADO);

    public static final FicheroException EX_ERROR_PUNTERO_FICHERO = new FicheroException(ERROR_PUNTERO_FICHERO);

    public static final FicheroException EX_ERROR_ENTRADA_SALIDA = new FicheroException(ERROR_ENTRADA_SALIDA);

    public static final FicheroException EX_ERROR_EOF = new FicheroException(ERROR_EOF);

		public static final FicheroException EX_ERROR_CIERRE_FICHERO = new FicheroException(ERROR_CIERRE_FICHERO);
		
    public FicheroException(String mensaje) {
      super(mensaje);
    }
    
    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) still
     * compare by identity; two exceptions match when compareTo of their messages returns 0, e.g.
     * new FicheroException(ERROR_EOF) matches EX_ERROR_EOF, and a null message on either side
     * throws NullPointerException.
     */
    public boolean equals(FicheroException fex){
      boolean resul = false;
      if(this.getMessage().compareTo(fex.getMessage())==0){
        resul = true;
      }
      return resul;
    }
}
