/*
 * Walks through four library features in turn. It parses a date from text and prints it two ways,
 * then builds a small XML document and prints it as text. Next it writes two fixed-length records
 * to a temporary file and reads them back with an iterator. Last, it resolves a property from an
 * environment definition backed by an in-memory Properties object. The record part depends on the
 * nested Ciudad class, which gives the file layer each record's field count, field types and byte
 * length.
 */
import eldeVan.configuracion.DefinicionEntorno;
import eldeVan.configuracion.Entorno;
import eldeVan.fecha.Fecha;
import eldeVan.ficheros.FicheroCtrl;
import eldeVan.ficheros.IteradorFicheroCtrl;
import eldeVan.ficheros.Registro;
import eldeVan.ficheros.TipoCampo;
import eldeVan.xml.XMLUtilClass;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Ejemplo de uso de la librería con datos propios.
 */
public class Ejemplo {

    public static void main(String[] args) throws Exception {
        // Fecha leída de un texto y mostrada en dos formatos
        Fecha fecha = new Fecha("12/03/2004 17:53:43");
        // Both calls render the same instant; the tests expect text like 12/03/2004 17:53:43 and 5
        // de Julio de 2003 for these two methods.
        System.out.println("Fecha: " + fecha + " | " + fecha.getFechaComoCadena());

        // Documento XML pequeño
        Document doc = XMLUtilClass.crearDocumento("PERSONA");
        // Both children are added to the root element PERSONA, so they become siblings in the
        // order they are added.
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo("NOMBRE", "Ana", doc.getDocumentElement());
        XMLUtilClass.agregarNuevoNodoEtiquetaHijo("CIUDAD", "Sevilla", doc.getDocumentElement());
        System.out.println("XML: " + XMLUtilClass.getStringOfDocument(doc));

        // Fichero de registros de longitud fija
        File f = File.createTempFile("ejemplo", ".dat");
        // Removes the scratch file when the JVM exits, apart from the explicit cerrar call below.
        f.deleteOnExit();
        FicheroCtrl ctrl = new FicheroCtrl(f);
        ctrl.anyadirRegistro(new Ciudad(0, "Barcelona", 1620343));
        ctrl.anyadirRegistro(new Ciudad(1, "Soria", 40147));
        // The Ciudad passed here is only a template: its getInstancia returns an empty Ciudad
        // holding just the requested record number, ready to be filled through the setters.
        IteradorFicheroCtrl it = new IteradorFicheroCtrl(ctrl, new Ciudad(0, null, 0));
        while (it.hayMasRegistros()) {
            Registro reg = it.getSigReg();
            // Ciudad ignores the index in its getters, so 0 yields the name and 1 the population
            // only because each type has a single field.
            System.out.println("Registro " + reg.getNumRegistro() + ": " + reg.getCampoString(0) + " " + reg.getCampoInt(1));
        }
        // Closed only after the loop, so the iterator has finished reading before the file is
        // released.
        ctrl.cerrar();

        // Entorno definido con un objeto Properties
        final Properties props = new Properties();
        props.setProperty("servidor", "localhost");
        // The definition returns null for the file name and hands back props directly, so the
        // lookup below reads the in-memory object.
        DefinicionEntorno def = new DefinicionEntorno() {
            public String getNombreEntorno() { return "ejemplo"; }
            public String getNombreFicheroPropiedades() { return null; }
            public Properties getObjetoPropiedades() { return props; }
        };
        System.out.println("Entorno: servidor=" + Entorno.getPropiedad(def, "servidor"));
    }

    /** Registro de ejemplo: nombre de 6 caracteres y habitantes. */
    static class Ciudad implements Registro {
        /**
         * One shared field type for a name six characters wide.
         */
        private static final TipoCampo NOMBRE = new TipoCampo(6);
        private int num;
        private String nombre;
        private int habitantes;

        Ciudad(int num, String nombre, int habitantes) {
            this.num = num;
            this.nombre = nombre;
            this.habitantes = habitantes;
        }

        /**
         * Factory used when reading records: a blank Ciudad with only its number set.
         */
        public Registro getInstancia(int numRegistro) { return new Ciudad(numRegistro, null, 0); }
        public int getNumRegistro() { return num; }
        /**
         * The record size is the sum of both field widths, and it must agree with what
         * getTipoCampo reports for indexes 0 and 1.
         */
        public int getLongitud() { return NOMBRE.getLongBytes() + TipoCampo.CAMPO_ENTERO.getLongBytes(); }
        public int getNumCampos() { return 2; }
        /**
         * Index 0 is the name; any other index is the integer population field.
         */
        public TipoCampo getTipoCampo(int indice) { return indice == 0 ? NOMBRE : TipoCampo.CAMPO_ENTERO; }
        public String getNombreCampo(int indice) { return indice == 0 ? "nombre" : "habitantes"; }
        /**
         * The string and integer setters ignore the index because each type has exactly one field.
         * The setters and getters for the other types are no-ops that return defaults.
         */
        public void setCampoString(int indice, String valor) { nombre = valor; }
        public void setCampoInt(int indice, int valor) { habitantes = valor; }
        public String getCampoString(int indice) { return nombre; }
        public int getCampoInt(int indice) { return habitantes; }
        public void setCampoBoolean(int indice, boolean valor) { }
        public void setCampoChar(int indice, char valor) { }
        public void setCampoShort(int indice, short valor) { }
        public void setCampoLong(int indice, long valor) { }
        public void setCampoFloat(int indice, float valor) { }
        public void setCampoDouble(int indice, double valor) { }
        public boolean getCampoBoolean(int indice) { return false; }
        public char getCampoChar(int indice) { return ' '; }
        public short getCampoShort(int indice) { return 0; }
        public long getCampoLong(int indice) { return 0; }
        public float getCampoFloat(int indice) { return 0; }
        public double getCampoDouble(int indice) { return 0; }
    }
}
