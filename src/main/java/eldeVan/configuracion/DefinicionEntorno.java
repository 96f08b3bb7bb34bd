package eldeVan.configuracion;

import java.util.Properties;

/**
 * Interfaz que define un entorno.
 */
public interface DefinicionEntorno {

    /**
     * Devuelve el nombre identificativo del entorno.
     *
     * @return nombre del entorno
     */
    public String getNombreEntorno();

    /**
     * Devuelve el nombre del fichero de propiedades.
     *
     * @return nombre del fichero que contendrá las propiedades del entorno.
     */
    public String getNombreFicheroPropiedades();

    /**
     * Devuelve (en el caso de que las propiedades se
     * definan mediante un objeto en lugar de un fichero)
     * el objeto de tipo Properties que define las propiedades
     * del entorno.
     *
     * @return objeto Properties que define al entorno.
     */
    public Properties getObjetoPropiedades();

}
