package eldeVan.ficheros;

import eldeVan.ficheros.exceptions.FicheroException;

/**
 * Iterador sobre los registros de un fichero controlado por FicheroCtrl.
 */

public class IteradorFicheroCtrl {
    /**
     * This iterator reads records through fichCtrl one at a time, reading one record ahead when
     * asked whether more remain.
     */
    private FicheroCtrl fichCtrl;
    
    /**
     * regAux serves as a template, and getInstancia builds the record for each position.
     */
    private Registro regAux;
    private Registro regLeido;
    private boolean regLeidoConsumido;
    
    private int posRegLeido;


    /**
     * Constructor
     * @param fichCtrl  Objeto para gestionar la lectura de registros del fichero.
     * @param regAux    Registro que posee la informacion que se leera del fichero.
     */
    public IteradorFicheroCtrl(FicheroCtrl fichCtrl,Registro regAux){
		this.fichCtrl = fichCtrl;
        this.regAux = regAux;
        // Starting at -1 means the first read is record 0.
        posRegLeido = -1;

        // Starting as consumed makes the first hayMasRegistros or getSigReg call read record 0.
        regLeidoConsumido = true;
	}

    /**
     * Obtiene numero de registros del fichero.
     * @return numero de registros
     * @throws FicheroException
     */
    public long getNumRegistros()throws FicheroException{
        // Integer division ignores a trailing partial record, so 250 bytes with 100-byte records
        // gives 2. A length of 0 throws ArithmeticException.
        return (fichCtrl.getNumBytes() / regAux.getLongitud());
    }

	/**
	 * Metodo para comprobar si hay mas registros en el fichero
	 * @return resul
	 * @throws FicheroException
	 */
	public boolean hayMasRegistros()
        throws FicheroException
    {
            boolean resul=(regLeido != null);
            // The file is read ahead only when the previous record was taken. Otherwise this call
            // does not touch the file.
            if(regLeidoConsumido){
                resul = leerSigRegistro();
                regLeidoConsumido = false;
            }
            return resul;
	}//hayMasRegistros


    /**
     * Metodo para leer el siguiente registro del fichero
     * @return regLeido
     * @throws FicheroException
     */
    public Registro getSigReg()
        throws FicheroException
    {
        // Without a prior hayMasRegistros call this reads the next record itself. At end of file
        // it returns null.
        if(regLeidoConsumido){
            leerSigRegistro();
        }
        regLeidoConsumido = true;
		return regLeido;
	}


    /**
     * Metodo para leer el siguiente registro del fichero
     * @return leido
     * @throws FicheroException
     */
    private boolean leerSigRegistro()
        throws FicheroException 
    {
        boolean leido = false;
	    try{
            // The position advances even when the read hits end of file.
            posRegLeido++;
            regLeido = regAux.getInstancia(posRegLeido);
            fichCtrl.leerRegistro(regLeido);
		    leido = true;
	    }catch(FicheroException fex){
		    // Only end of file ends iteration. Every other error is passed to the caller.
		    if(!fex.equals(FicheroException.EX_ERROR_EOF)){
                throw fex;
            }
		    regLeido = null;
	    }
	    return leido;
	}//leerSigRegistro


}//IteradorFicheroCtrl
