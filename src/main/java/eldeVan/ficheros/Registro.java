package eldeVan.ficheros;

/**
 * Registro de longitud fija que puede leerse o escribirse en un fichero.
 */

public interface Registro {
	/**
	 * The returned record describes position numRegistro and has the same field layout as this
	 * one.
	 */
	public Registro getInstancia(int numRegistro);

	public int getNumRegistro();

	/**
	 * Offsets are computed as getNumRegistro() * getLongitud(). This should equal the sum of the
	 * fields' getLongBytes() so records sit back to back.
	 */
	public int getLongitud();

	public int getNumCampos();

	/**
	 * Non-String fields must return the TipoCampo constants themselves, because FicheroCtrl
	 * compares them by identity.
	 */
	public TipoCampo getTipoCampo(int indice);

	public String getNombreCampo(int indice);

    /**
     * Se marcan los metodos para cada uno de los tipos de datos existentes definidos en TipoCampo.
     */
    public void setCampoBoolean(int indice, boolean valor);
    public void setCampoChar(int indice, char valor);
    /**
     * This may receive null when the stored field was empty or all padding.
     */
    public void setCampoString(int indice, String valor);
    public void setCampoShort(int indice, short valor);
    public void setCampoInt(int indice, int valor);
    public void setCampoLong(int indice, long valor);
    public void setCampoFloat(int indice, float valor);
    public void setCampoDouble(int indice, double valor);

    public boolean getCampoBoolean(int indice);
	public char getCampoChar(int indice);
	public String getCampoString(int indice);
	public short getCampoShort(int indice);
	public int getCampoInt(int indice);
	public long getCampoLong(int indice);
	public float getCampoFloat(int indice);
	public double getCampoDouble(int indice);

}
