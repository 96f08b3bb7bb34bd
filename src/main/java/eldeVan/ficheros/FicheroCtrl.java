package eldeVan.ficheros;

import eldeVan.ficheros.exceptions.FicheroException;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Clase encargada de controlar la lectura o esritura de un fichero dado.
 * 
 */
public class FicheroCtrl {


    /** 
     * Modo de apertura del fichero. En este caso sera para lectura y escritura (RW). 
     */
    private static final String MODO_APERTURA_FICHERO="rw";
    
    /**
     * PathAbsoluto del fichero.
     */
    private String pathAbsoluto;
    
    /**
     * Objeto fichero.
     */
    private RandomAccessFile fichero;

    /**
     * Constructor
     * @param file
     * @throws FicheroException
     */
    public FicheroCtrl(File file)
        throws FicheroException {

        // A null file throws NullPointerException before any open is attempted.
        this(file.getAbsolutePath());
    }


    /**
     * Constructor
     * @param pathAbs
     * @throws FicheroException
     */
    public FicheroCtrl(String pathAbs)
        throws FicheroException
    {
        try{
            pathAbsoluto = pathAbs;
            // The "rw" mode creates the file if it is missing. FileNotFoundException means the
            // path could not be opened or created, for example because a parent directory is
            // missing.
            fichero = new RandomAccessFile(pathAbsoluto,MODO_APERTURA_FICHERO);
        }catch(FileNotFoundException fnfex){
            throw FicheroException.EX_ERROR_CREAR_FICHERO_RUTA_ERRONEA;
        }catch(SecurityException sex){
            throw FicheroException.EX_ERROR_CREAR_FICHERO_PERMISO_ESCRITURA_DENEGADO;
        }
    }


    /**
     * Metodo para la lectura del fichero
     * @param registro
     * @throws FicheroException
     */
    public synchronized void leerRegistro(Registro registro)
        throws FicheroException
    {
        // Records are numbered from 0, and the pointer is placed before any field is read. The
        // field order here must match escribir, with each field taking exactly its TipoCampo byte
        // size.
        situarPunteroEnRegistro(registro.getNumRegistro(), registro.getLongitud());

        try{
            int numCampos = registro.getNumCampos();
            for(int ind=0;ind < numCampos;ind++){
                // Types are compared by identity with the constants. Any other TipoCampo falls
                // through to the String branch.
                if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_BOOLEANO){
                    registro.setCampoBoolean(ind,fichero.readBoolean());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_CHAR){
                    registro.setCampoChar(ind,fichero.readChar());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_DOUBLE){
                    registro.setCampoDouble(ind,fichero.readDouble());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_SHORT){
                    registro.setCampoShort(ind,fichero.readShort());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_ENTERO){
                    registro.setCampoInt(ind,fichero.readInt());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_FLOAT){
                    registro.setCampoFloat(ind,fichero.readFloat());
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_LONG){
                    registro.setCampoLong(ind,fichero.readLong());
                }else{// Caso del valor String
                    //Se lee del fichero y se elimina el caracter de relleno
                    int numBytes = registro.getTipoCampo(ind).getLongBytes();
                    byte[] bytesValor = new byte[numBytes];

                    fichero.readFully(bytesValor);
                    // One byte maps to one character in ISO8859_1, so numBytes is also the field
                    // length in characters.
                    String valor = new String(bytesValor,"ISO8859_1");
                    // The value is cut at the first '~', so a stored value that contains '~' loses
                    // everything from that point on. In a 6-byte field "ab~~~~" reads as "ab". A
                    // field that is all padding reads as null, so both "" and null written come
                    // back as null.
                    int indRelleno = valor.indexOf("~");
                    if(indRelleno != -1){
                        valor = valor.substring(0,indRelleno);
                        if (valor.compareTo("")==0)
                		    {
                		    	valor = null;
                		    }
                    }
                    registro.setCampoString(ind,valor);
                }
            }
        }catch(EOFException eofex){
            // The iterator relies on this exact instance to detect end of file.
            throw FicheroException.EX_ERROR_EOF;
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_ENTRADA_SALIDA;
        }
    }


    /**
     * Metodo para la escritura de un registro en el fichero a partir de una posicion indicada
     * @param registro
     * @throws FicheroException
     */
    public synchronized void escribirRegistro(Registro registro)
        throws FicheroException
    {
        situarPunteroEnRegistro(registro.getNumRegistro(), registro.getLongitud());
        escribir(registro);
    }//escribirRegistro


    /**
     * Metodo para escribir un registro en el fichero
     * @param registro
     * @throws FicheroException
     */
    private synchronized void escribir(Registro registro)
        throws FicheroException
    {
        try{
            int numCampos = registro.getNumCampos();
            for(int ind=0; ind < numCampos;ind++){
                if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_BOOLEANO){
                    fichero.writeBoolean(registro.getCampoBoolean(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_CHAR){
                    fichero.writeChar(registro.getCampoChar(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_DOUBLE){
                    fichero.writeDouble(registro.getCampoDouble(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_ENTERO){
                    fichero.writeInt(registro.getCampoInt(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_SHORT){
                    fichero.writeShort(registro.getCampoShort(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_FLOAT){
                    fichero.writeFloat(registro.getCampoFloat(ind));
                }else if(registro.getTipoCampo(ind)==TipoCampo.CAMPO_LONG){
                    fichero.writeLong(registro.getCampoLong(ind));
                }else{ //Caso de valor String
                    //Escritura del campo String y relleno con el caracter '~' en el fichero si cupiera
                    String valor = registro.getCampoString(ind);

                    // Characters outside ISO8859_1 are written as '?'. The field still takes
                    // exactly numCaracteres bytes.
                    int numCaracteres = registro.getTipoCampo(ind).getLongBytes();//numBytes
                    int longValor = -1;
                    StringBuffer buffer = null;
                    if(valor==null){
                        buffer = new StringBuffer();
                        longValor = 0;
                    }else{
                        longValor=valor.length();
                        //Si el tamano del String supera el espacio para escribir en el fichero, se trunca adaptando
                        //su longitud al espacio permitido.
                        if(longValor > numCaracteres){
                            // A field of 4 bytes holding "Barcelona" is written as "Barc".
                            longValor = numCaracteres;
                            valor=valor.substring(0,numCaracteres);
                        }
                        //Se crea el buffer que se escribirá en el fichero
                        buffer = new StringBuffer(valor);
                    }

                    //Se rellenan los bytes que forman espacio del campo reservado
                    for(int i=0;i<numCaracteres-longValor;i++){
                        // Padding keeps every String field at its fixed width, so later fields and
                        // records keep their offsets.
                        buffer.append("~");
                    }
                    fichero.write(buffer.toString().getBytes("ISO8859_1"));
                }
            }
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_ENTRADA_SALIDA;
        }
    }


    /**
     * Metodo para añadir un registro en el fichero
     * @param registro
     * @throws FicheroException
     */
     public synchronized void anyadirRegistro(Registro registro)
		throws FicheroException
	 {
        // This writes at the current end of file whatever getNumRegistro() returns. Records stay
        // aligned only while the file length is a multiple of the record length.
        situarPuntero(getNumBytes());
        escribir(registro);
     }


    /**
     * Metodo para cerrar un fichero
     * @throws FicheroException
     */
    public synchronized void cerrar()
        throws FicheroException
	{
        try{
            fichero.close();
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_CIERRE_FICHERO;
        }
    }//cerrar


    /**
     * Metodo para obtener el numero de Bytes del fichero
     * @return numBytes
     * @throws eldeVan.ficheros.exceptions.FicheroException
     */
    public synchronized long getNumBytes()
        throws FicheroException
    {
        // All public methods lock this instance, so a seek and the read or write that follows
        // cannot interleave with another thread on the same object.
        long numBytes = -1;
        try{
            numBytes = fichero.length();
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_ENTRADA_SALIDA;
        }
        return numBytes;
    }


    /**
     * Metodo para obtener el objeto fichero
     * @return File
     */
    public synchronized File getFile(){
        // Each call builds a new File from the stored path.
        return new File(pathAbsoluto);
    }
    
    /**
     * Metodo para situar un puntero en el fichero
     * @param pos
     * @throws FicheroException
     */
    private void situarPuntero(long pos)
        throws FicheroException
    {
        try{
            fichero.seek(pos);
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_PUNTERO_FICHERO;
        }
    }


    /**
     * Metodo para situar el puntero en el fichero en un registro determinado mediante el Numero
     * de registro y la longuitud del mismo.
     * @param numRegistro
     * @param longRegistro
     * @throws FicheroException
     */
    private void situarPunteroEnRegistro(int numRegistro,int longRegistro)
        throws FicheroException
    {
        // The product is computed in long, so record 30,000,000 of 100 bytes starts at byte
        // 3,000,000,000. Record 3 of 20 bytes starts at byte 60.
        long pos = (long) numRegistro * longRegistro;
        try{
            fichero.seek(pos);
        }catch(IOException ioex){
            throw FicheroException.EX_ERROR_PUNTERO_FICHERO;
        }
    }    

   public static void main(String[] args)
   {
       // Prints "#Barc#", the same cut escribir makes for a nine-character value in a
       // four-character field.
       String var="Barcelona";
       var=var.substring(0,4);
       System.out.println("#"+var+"#");
   }

}//FicheroCtrl
