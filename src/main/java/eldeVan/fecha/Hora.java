package eldeVan.fecha;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Modela una hora.
 */
public class Hora{
    /** Hora en número */
    private int hora;

    /** Minuto */
    private int minuto;

    /** Segundo */
    private int segundo;

    /**
     * Inicializa la hora con la actual.
     */
    public Hora(){
        GregorianCalendar gc= new GregorianCalendar (); // inicializo el objeto GregorianCalendar al día y hora actuales
        hora=gc.get(Calendar.HOUR_OF_DAY);
        minuto=gc.get(Calendar.MINUTE);
        segundo=gc.get(Calendar.SECOND);
     }

    /**
     * Inicializa la hora con el valor pasado.
     * @param hora Hora (0..23)
     * @param minuto Minuto (0..59)
     * @param segundo Segundo (0..59)
     */
    public Hora(int hora, int minuto, int segundo){
        // Each field is checked on its own: hours 0 to 23, minutes and seconds 0 to 59.
        if (hora>23 || minuto > 59 || segundo > 59 || hora < 0 || minuto <  0 || segundo <  0)
             throw new IllegalArgumentException("Formato de Hora Incorrecto");
        this.hora = hora;
        this.minuto = minuto;
        this.segundo = segundo;
    }

    /**
     * Inicializa la hora con el valor pasado en String (hh:mm:ss)
     */
    public Hora( String strHora) {
        // At least one colon is required. Non-numeric parts are reported as
        // IllegalArgumentException.
        if ( strHora.indexOf( ":" ) == -1 ) throw new IllegalArgumentException( "Formato de Hora Incorrecto" );
        try {
            StringTokenizer st = new StringTokenizer( strHora, ":" );
            hora = Integer.parseInt( st.nextToken() );
            minuto = Integer.parseInt( st.nextToken() );
            // Seconds are optional and then stay 0: "23:12" gives 23:12:00. Tokens after the third
            // are ignored, so "1:2:3:4" gives 01:02:03.
            if ( st.hasMoreTokens())
                segundo = Integer.parseInt( st.nextToken() );
        }catch ( Exception ex ) {
             throw new IllegalArgumentException( "Formato de Hora Incorrecto" );
        }
        // The range is checked after parsing, with the same bounds as the numeric constructor.
        if ( !(hora <= 23 && minuto <= 59 && segundo <= 59 && hora >= 0 && minuto >= 0 && segundo >= 0)) {
             throw new IllegalArgumentException( "Formato de Hora Incorrecto" );
        }
    }

   /**
    * Devuelve: hora (entre 0 y 23).
    * @return int
    */
    public int getHora(){
        return hora;
    }

    /**
     * Devuelve los minutos (entre 0 y 59).
     * @return int
     */
    public int getMinutos(){
        return minuto;
    }

    /**
     * Devuelve los segundos (entre 0 y 59).
     * @return int
     */
    public int getSegundos(){
        return segundo;
    }

    /**
     * Devuelve la hora (hh) como formato String (2 dígitos).
     * @return String
     */
    public String getHoraStr(){
         if (hora<10) return("0"+hora);
         else return String.valueOf(hora);
    }

    /**
     * Devuelve los minutos (mm) como formato String (2 dígitos).
     * @return String
     */
    public String getMinutosStr(){
         if (minuto<10) return("0"+minuto);
         else return String.valueOf(minuto);
    }

    /**
     * Devuelve los segundos (ss) como formato String (2 dígitos).
     * @return String
     */
    public String getSegundosStr(){
         if (segundo<10) return("0"+segundo);
         else return String.valueOf(segundo);
    }

    /**
     * Setea la hora
     * @param hora La nueva hora.
     */
    public void setHora( int hora){
        // Setters do not check the range, unlike the constructors.
        this.hora = hora;
    }

    /**
     * Setea los minutos
     * @param minuto Los nuevos minutos.
     */
    public void setMinutos( int minuto){
        this.minuto = minuto;
    }

    /**
     * Setea los segundos
     * @param segundo Los nuevos segundos.
     */
    public void setSegundos( int segundo){
        this.segundo = segundo;
    }

    /**
     * Devuelve un cadena con la hora en formato hh:mm:ss.
     */
    public String toString(){
        return new StringBuffer().append(getHoraStr()).append(":").append(getMinutosStr()).append(":").append(getSegundosStr()).toString();
    }


    /**
    * @return SQL con la hora, minutos y segundos
    */
    public String toOracleDateSQL() {
       StringBuffer sentenciaSql=new StringBuffer();
       SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
       // This calendar is lenient and carries today's date; only the time is printed. So an hour
       // of 25 set through setHora prints as 01.
       GregorianCalendar gc= new GregorianCalendar ();
       gc.set ( Calendar.HOUR_OF_DAY, hora );
       gc.set ( Calendar.MINUTE, minuto );
       gc.set ( Calendar.SECOND, segundo );
       sentenciaSql.append("to_date('");
       sentenciaSql.append(sdf.format(gc.getTime()));
       sentenciaSql.append("','HH24:MI:SS')");
       return(sentenciaSql.toString());
    }

    /**
     * Devuelve un string con la definción de un TO_CHAR de Oracle.
     * @return Un String con la hora
     */
    public static String toCharOracle(String nomCampoOracle) {
       StringBuffer sentenciaSQL = new StringBuffer();
       // "hora" gives "to_char(hora, 'HH24:MI:SS') hora".
       sentenciaSQL.append("to_char(").append(nomCampoOracle).append(", 'HH24:MI:SS') ").append(nomCampoOracle);
       return(sentenciaSQL.toString());
    }

    /**
     * Main
     * @param args
     */
    public static void main(String[] args) {
        Hora hora1=new Hora("23:12");

        Fecha fecha1=new Fecha(4,4,2004);
        // The non-lenient Fecha holds hour 30 until toOracleDateSQL below, which throws
        // IllegalArgumentException.
        fecha1.setHora(30);
        fecha1.setMinuto(hora1.getMinutos());


        System.out.println("hora1.toString() = " + hora1.toString());

        System.out.println(hora1.getHoraStr()+hora1.getMinutosStr());
        System.out.println("fecha : "+fecha1.toOracleDateSQL());
    }
}
