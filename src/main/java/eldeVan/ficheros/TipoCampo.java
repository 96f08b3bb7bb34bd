package eldeVan.ficheros;

/**
 * Tipos de campo que puede contener un Registro y los bytes que ocupa cada uno.
 */
public class TipoCampo {
    /**
     * Constantes para definir los Bytes que ocupan los diferentes tipos de datos
     */
    protected static final int LONG_BYTES_BOOLEANO=1;
	/**
	 * These sizes match what the DataOutput writes of RandomAccessFile take: short 2, int 4, long
	 * 8, float 4, double 8, char 2.
	 */
	protected static final int LONG_BYTES_SHORT=Short.SIZE/8;
	protected static final int LONG_BYTES_ENTERO=Integer.SIZE/8;
	protected static final int LONG_BYTES_LONG=Long.SIZE/8;
	protected static final int LONG_BYTES_FLOAT=Float.SIZE/8;
	protected static final int LONG_BYTES_DOUBLE=Double.SIZE/8;
	protected static final int LONG_BYTES_CHAR=Character.SIZE/8;

    /**
     * Se marcan los diferentes tipos de datos posibles y con el tamano establecido de cada uno de ellos
     */
    public static final TipoCampo CAMPO_BOOLEANO=new TipoCampo(1,LONG_BYTES_BOOLEANO);
    public static final TipoCampo CAMPO_SHORT=new TipoCampo(2,LONG_BYTES_SHORT);
    public static final TipoCampo CAMPO_ENTERO=new TipoCampo(3,LONG_BYTES_ENTERO);
    public static final TipoCampo CAMPO_LONG=new TipoCampo(4,LONG_BYTES_LONG);
    public static final TipoCampo CAMPO_FLOAT=new TipoCampo(5,LONG_BYTES_FLOAT);
    public static final TipoCampo CAMPO_DOUBLE=new TipoCampo(6,LONG_BYTES_DOUBLE);
    public static final TipoCampo CAMPO_CHAR=new TipoCampo(7,LONG_BYTES_CHAR);

    private int id;
	private int longBytes;

	/**
	 * Being private, this constructor limits the non-String types to the seven constants.
	 */
	private TipoCampo(int id,int longBytes){
		this.id = id;
		this.longBytes = longBytes;
	}

	/**
	 * Constructor para campos de tipo String
	 * @param numCaracteres
	 */
	public TipoCampo(int numCaracteres){
		// Id 8 marks a String field. Its byte length equals the character count because values are
		// stored as ISO8859_1.
		this(8, numCaracteres);
	}

	public int getLongBytes(){
		return longBytes;
	}


    /**
     * Metodo para comprobar si un tipo de campo es igual a otro
     * @param obj
     * @return true si ambos tipos de campo son iguales
     */
public boolean equals(Object obj){
	boolean iguales = false;
	if (obj instanceof TipoCampo ) {
		TipoCampo objExt = (TipoCampo) obj;
		// Two String types of different lengths are not equal.
		if(id == objExt.getId() && longBytes == objExt.getLongBytes()){
			iguales = true;
		}
	} else {
        // Anything that is not a TipoCampo, including null, throws instead of returning false.
        throw new IllegalArgumentException("Objeto erróneo.");
    }
    return iguales;
}


    /**
     * Metodo para obtener el tipo de dato
     * @return id
     */
    protected int getId(){
	    return id;
    }
}
