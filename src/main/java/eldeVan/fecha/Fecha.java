package eldeVan.fecha;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Representa una fecha y una serie de utilidades para trabajar con fechas.
 * Permite analizar timeStamps con patron personalizado y Husos Horarios para su correcta interpretacion.
 */
public class Fecha
{

    /** El patrón por defecto para operar las fechas operando a partir de Strings.*/
    public static final String patronDefecto="dd/MM/yyyy HH:mm:ss";

    /**
     * One formatter per instance, used only by toString.
     */
    private SimpleDateFormat sdfFecha = new SimpleDateFormat(patronDefecto);

    /**
     * Los nombres que se empleara para representar cada mes.
     */
    private String meses[] =
          {"No disponible","Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            //en el indice cero no meto nada para poder poner esto de mes[getMes()]

    /** Los días que tiene cada mes (no tiene en cuenta los años bisiestos para Febrero */
    private int diasMeses[]={0,31,28,31,30,31,30,31,31,30,31,30,31};
    
    /**Para representar la una fecha que no tiene sentido para la aplicación: 01/01/1970.*/
    public static Fecha FECHA_NULA=new Fecha(1,1,1970);

    /** Dia del mes */
    private int dia;

    /** Mes del anho */
    private int mes;

    /** Anho */
    private int anno;

    /** Hora */
    private int hora;

    /** Minuto */
    private int minuto;

    /** Segundo */
    private int segundo;

    /** Milisegundo */
    private int milisegundo;

    /** GregorianCalendar para el calculo de fecha */
    private GregorianCalendar gc;

    protected Logger _logger = Logger.getLogger(getClass().getName());

    /**
     * Inicializa una Fecha a partir del número largo de milisgundos transcurridos
     * desde 01/01/1970.
     * @param longFecha long Número de milisegundos.
     */
    public Fecha (long longFecha){
        gc= new GregorianCalendar (); // inicializo el objeto GregorianCalendar al día y hora actuales
        // Non-lenient: an out-of-range value passed to a setter later is not rejected in the
        // setter. It is rejected with IllegalArgumentException on the next get or getTime.
        gc.setLenient(false);
        gc.setTime(new Date(longFecha));
        dia=gc.get(Calendar.DAY_OF_MONTH);
        mes=1+gc.get(Calendar.MONTH);
        anno=gc.get(Calendar.YEAR);
        hora=gc.get(Calendar.HOUR_OF_DAY);
        minuto=gc.get(Calendar.MINUTE);
        segundo=gc.get(Calendar.SECOND);
        milisegundo=gc.get(Calendar.MILLISECOND);
     }

    /**
     * Crea una Fecha a partir de un fecha represetanda como  "dd/MM/yyyy HH:mm:ss"
     */
    public Fecha(String fecha){
        this(fecha,patronDefecto);
    }

    /**
     * Crea una fecha a partir de un String que represente una fecha y un patron que indique el formato del String.
     * Si el patron no indica zona horaria se usa la zona por defecto.
     * @param fecha La del String
     * @param patron El patron. Los caracteres permitidos son los de SimpleDateFormat (d, M, y, h, m, s, S, Z y texto entre comillas simples)
     * @throws IllegalArgumentException Si no se puede analizar el String base
     */    
    public Fecha(String fecha, String patron){
        StringBuffer dia=new StringBuffer(2);
        StringBuffer mes=new StringBuffer(2);
        StringBuffer anno=new StringBuffer(4);
        StringBuffer hora=new StringBuffer(2);
        StringBuffer minuto=new StringBuffer(2);
        StringBuffer segundo=new StringBuffer(2);
        StringBuffer milisegundo=new StringBuffer(3);
        StringBuffer timeZone=new StringBuffer("GMT");
        if (patron==null) patron=patronDefecto;  //si no tiene patron lo predefino
        boolean entrecomillas=false;
        // Positional parse: each pattern character outside quotes consumes exactly one character
        // of the date at the same index, so the input must line up with the pattern character for
        // character. A single d reads one digit and dd reads two. Example: "12 asas 0304175343"
        // with "dd 'asas' MMyyhhmmss" yields 12/03/2004 17:53:43.
        int cont=-1;
        //Recorro el patron y voy extrayendo de la fecha cada componente.
        for (int i=0;i<patron.length();i++){
            cont++;
            switch (patron.charAt(i)){
                 case 'y': case 'Y':
                    if(!entrecomillas) anno.append(fecha.charAt(cont));
                    break;
                case 'M':
                    if(!entrecomillas) mes.append(fecha.charAt(cont));
                    break;
                 case 'd': case 'D':
                    if(!entrecomillas) dia.append(fecha.charAt(cont));
                    break;
                case 'h':case 'H':
                    if(!entrecomillas)  hora.append(fecha.charAt(cont));
                    break;
                case 'm':
                    if(!entrecomillas) minuto.append(fecha.charAt(cont));
                    break;
                case 's':
                    if(!entrecomillas) segundo.append(fecha.charAt(cont));
                    break;
                case 'S':
                    if(!entrecomillas) milisegundo.append(fecha.charAt(cont));
                    break;
                case 'Z':
                    if(!entrecomillas) {
                        // Z takes five characters, a sign and four digits, and appends them to
                        // "GMT". So "+0100" gives the zone ID "GMT+0100".
                        timeZone.append(fecha.charAt(cont));
                        cont++;
                        timeZone.append(fecha.charAt(cont));
                        cont++;
                        timeZone.append(fecha.charAt(cont));
                        cont++;
                        timeZone.append(fecha.charAt(cont));
                        cont++;
                        timeZone.append(fecha.charAt(cont));
                    }
                    break;
                 case '\'':
                    entrecomillas=!entrecomillas;
                    // A quote switches literal mode and consumes no input, so cont is stepped back
                    // to cancel the increment at the top of the loop. Letters inside quotes, such
                    // as the s in 'asas', only skip one character each.
                    cont--;
                     break;
                 default:
                     break;
             }
        }
         //Trato de transformar las cadenas a fechas.
        try{
            // Day, month and year are required: an empty buffer makes parseInt throw, which is
            // reported below as IllegalArgumentException. A missing hour, minute or second
            // defaults to 0.
            this.dia=Integer.parseInt(dia.toString());
            this.mes=Integer.parseInt(mes.toString());
            this.anno=Integer.parseInt(anno.toString());
            // Two-digit years land in the 2000s: "04" gives 2004. Any value below 1000 gets 2000
            // added.
            if (this.anno<1000) this.anno+=2000;
            if (hora.length()==0) this.hora=0;
            else this.hora=Integer.parseInt(hora.toString());
            if (minuto.length()==0) this.minuto=0;
            else this.minuto=Integer.parseInt(minuto.toString());
            if (segundo.length()==0) this.segundo=0;
            else this.segundo=Integer.parseInt(segundo.toString());
            if (milisegundo.length()>0) this.milisegundo=Integer.parseInt(milisegundo.toString());
            gc=new GregorianCalendar(this.anno,this.mes-1,this.dia,this.hora,this.minuto,this.segundo);
            gc.set(Calendar.MILLISECOND,this.milisegundo);
            gc.setLenient(false);
            // Without a Z letter the buffer stays "GMT" and the default zone of the calendar is
            // kept.
            if (!timeZone.toString().equalsIgnoreCase("GMT")){
                gc.setTimeZone(TimeZone.getTimeZone(timeZone.toString()));
            }
            gc.getTime(); //si no lo tengo aqui no me valida bien ni los minutos ni los segundos (error propio del GregorianCalendar)
        }catch (Exception ex){
             // Every parse or calendar failure is reported with the same message, and the cause is
             // discarded.
             throw new IllegalArgumentException("Formato de Fecha Incorrecto");
        }


    }

    /**
     * Crea una fecha para el momento actual
     */
    public Fecha(){
         gc= new GregorianCalendar (); // inicializo el objeto GregorianCalendar al día y hora actuales
         gc.setLenient(false);
         dia=gc.get(Calendar.DAY_OF_MONTH);
         mes=1+gc.get(Calendar.MONTH);
         anno=gc.get(Calendar.YEAR);
         hora=gc.get(Calendar.HOUR_OF_DAY);
         minuto=gc.get(Calendar.MINUTE);
         segundo=gc.get(Calendar.SECOND);
         milisegundo=gc.get(Calendar.MILLISECOND);
    }

    /**
    * Construye un objeto Fecha que contiene la fecha/hora en el objeto GregorianCalendar.
    * Hay que tener en cuenta que crea una copia del GregorianCalendar.
    * @param gc GregorianCalendar
    *
    */
    public Fecha( GregorianCalendar gc ){
        try{
            // Cloned so that later changes to the caller's calendar, or the lenient flag set next,
            // do not cross between the two objects. A null argument throws inside the try and is
            // reported as IllegalArgumentException.
            this.gc=(GregorianCalendar)gc.clone();
            this.gc.setLenient(false);
            dia=this.gc.get(Calendar.DAY_OF_MONTH);
            mes=1+this.gc.get(Calendar.MONTH);
            anno=this.gc.get(Calendar.YEAR);
            hora=this.gc.get(Calendar.HOUR_OF_DAY);
            minuto=this.gc.get(Calendar.MINUTE);
            segundo=this.gc.get(Calendar.SECOND);
            milisegundo=this.gc.get(Calendar.MILLISECOND);
        }catch(Exception ex){
            throw new IllegalArgumentException("Formato de Fecha Incorrecto");
        }
    }

    public Fecha(int dia, int mes, int anno){
       this(dia,mes,anno,0,0,0);
    }

    public Fecha(int dia, int mes, int anno, int hora, int minuto, int segundo){
        try{
            if (anno<1000) anno+=2000;
            // The calendar starts at the current instant, so MILLISECOND is set to 0: equals and
            // the comparisons see the calendars, and two dates built from the same parts match.
            gc=new GregorianCalendar();
            gc.setLenient(false);
            gc.set(Calendar.MILLISECOND,0);
            gc.set(Calendar.DAY_OF_MONTH,dia);
            gc.set(Calendar.MONTH,mes-1);
            gc.set(Calendar.YEAR,anno);
            gc.set(Calendar.HOUR_OF_DAY,hora);
            gc.set(Calendar.MINUTE,minuto);
            gc.set(Calendar.SECOND,segundo);
            // getTime forces non-lenient validation, so 31/2/2004 or hour 24 throws here, before
            // any field is assigned.
            gc.getTime(); //Llamo al getTime() para q no me deje crear un objeto con parametros incorrectos (error propio del GregorianCalendar)
            this.dia=dia;
            this.mes=mes;
            this.anno=anno;
            this.hora=hora;
            this.minuto=minuto;
            this.segundo=segundo;
        }catch (Exception ex){
             throw new IllegalArgumentException("Formato de Fecha Incorrecto");
        }
     }

   /**
    *
    * @return Día del mes.
    */
    public int getDia(){
        return dia;
    }

    /**
     * Establece el Día
     * @param dia el día
     */
    public void setDia( int dia ) {
        this.dia = dia;
        // Setters keep the int field and the calendar in step but do not validate. With the
        // non-lenient calendar, setHora(30) makes the next toString, toDate or toOracleDateSQL
        // throw IllegalArgumentException. The other int fields are not recomputed.
        gc.set ( Calendar.DAY_OF_MONTH, this.dia );
    }

   /**
    *
    * @return Día como cadena
    */

    public String getDiaStr(){
         // Zero-pads to two digits: 5 gives "05".
         if (dia<10) return("0"+dia);
         else return String.valueOf(dia);
    }

   /**
    * Obtiene el dia de la semana de la fecha (1 = lunes ... 7 = domingo).
    * @return numeral para el dia de la semana que actualmente esta guardado.
    */
    public String getDiaSemana(){
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1 to
        // Saturday=6 and Sunday 0, which is remapped to 7.
        int diaSemana=gc.get(Calendar.DAY_OF_WEEK)-1;
        if (diaSemana==0){
            diaSemana=7;
        }
        return String.valueOf(diaSemana);
    }

    /**
     *
     * @return el mes del anyo
     */
    public int getMes(){
        return mes;
    }

    /**
     * Establece el mes del anho
     * @param el mes del anho
     */
    public void setMes( int mes) {
        this.mes = mes;
        gc.set(Calendar.MONTH, this.mes-1);
    }

   /**
    *
    * @return el mes como cadena
    */

    public String getMesStr(){
         if (mes<10) return("0"+mes);
        else return String.valueOf(mes);
    }

    /**
     *
     * @return El nombre del mes actual
      */

    public String getMesNombreStr() {
        // Index 0 of meses is a placeholder so months 1 to 12 index directly. A month outside 0 to
        // 12 throws ArrayIndexOutOfBoundsException.
        return meses[getMes()];
    }


    /**
     *
     * @return Año
     */

    public int getAnyo(){
        return anno;
    }

      /**
     * Establece el Año
     * @param el año
     */
    public void setAnyo( int anyo ) {
        this.anno =anyo;
        gc.set(Calendar.YEAR, this.anno );
    }

    /**
     *
     * @return Año como cadena
     */
    public String getAnyoStr(){
         return String.valueOf(anno);
    }

   /**
    *
    * @return Hora
    */

    public int getHora(){
        return hora;
    }

    /**
     * Establece la Hora
     * @param la hora
     */
    public void setHora( int hora ) {
        this.hora = hora;
        gc.set ( Calendar.HOUR_OF_DAY, this.hora );
    }

     /**
      *
      * @return hora como cadena
      */
    public String getHoraStr(){
         if (hora<10) return("0"+hora);
         else return String.valueOf(hora);
    }

   /**
    *
    * @return Minutos
    */
    public int getMinuto(){
        return minuto;
    }

    /**
     * Establece los Minutos
     * @param los minutos
     */
    public void setMinuto( int minutos ) {
        this.minuto = minutos;
        gc.set ( Calendar.MINUTE, this.minuto );
    }

    /**
     *
     * @return Minuto como cadena
     */

    public String getMinutoStr(){
         if (minuto<10) return("0"+String.valueOf(minuto));
         else return String.valueOf(minuto);
    }

    /**
     *
     * @return los Segundos
     */

    public int getSegundo(){
        return segundo;
    }

    /**
     * Establece los Segundos
     * @param los segundos
     */
    public void setSegundo(int segundos ) {
        this.segundo = segundos;
        gc.set ( Calendar.SECOND, this.segundo );
    }

    /**
     *
     * @return Segundo como cadena
     */

    public String getSegundoStr(){
         if (segundo<10) return("0"+segundo);
         else return String.valueOf(segundo);
    }


    /**
     * Establece los Milisegundos
     * @param Los milisegundos
     */

    public void setMilisegundo(int mili){
        this.milisegundo=mili;
        gc.set ( Calendar.MILLISECOND, this.milisegundo );
    }

    /**
     *
     * @return Los milisegundos
     */
    public int getMilisegundo(){
        return milisegundo;
    }

    /**
     *
     * @return milisegundos como cadena
     */
    public String getMilisegundoStr(){
         // Pads only below 10: 5 gives "05", 50 gives "50".
         if (milisegundo<10) return("0"+milisegundo);
         else return String.valueOf(milisegundo);
    }


      /**
       * Informar la hora, minutos, segundos y milisegundos a 0.
       */
      public void inicializaHora(){
            setHora(0);
            setMinuto(0);
            setSegundo(0);
            setMilisegundo(0);
        }

    /**
     * Para compararlo con otra fecha.
     * @param el otro objeto a comparar
     * @return True si el otro objeto es igual que el actual
     */
    public boolean equals(Object obj){
        //Si el objeto a comparar es de la misma clase.
        if (obj instanceof Fecha){
            // Calendar.equals compares the instant and calendar settings such as time zone and
            // leniency, so the same instant in two zones is not equal. hashCode is built from the
            // int fields instead.
            return (this.gc.equals(((Fecha)obj).gc));
        }else //Si es de otra clase.
            return false;
    }//fin de equals().


    /**
     * Compara por las fechas en su representacion como cadena.
     * @param obj El objeto Fecha a comparar.
     * @return true si ambas fechas tienen la misma representacion como cadena
     */
    public boolean igual( Object obj ) {
        // Compares the dd/MM/yyyy HH:mm:ss text, so milliseconds and zone settings are ignored.
        if( obj instanceof Fecha )
            return ( this.toString().equalsIgnoreCase(((Fecha) obj).toString()) );
        else
            return false;
    }

    /**
     * Determina si una fecha es anterior a otra
     * @param fecha La otra fecha.
     * @return true si la fecha que se pasa va despues de la actual.
     */
    public boolean anteriorA(Fecha fecha) {
        // Strict: equal instants give false. A null argument throws NullPointerException.
        return gc.before(fecha.gc);
    }

    /**
     * Determina si una fecha es posterior a otra
     * @param fecha La otra fecha
     * @return true si la fecha que se pasa va antes de la actual.
     */
    public boolean posteriorA(Fecha fecha) {
        return gc.after(fecha.gc);
    }

    /**
     * Both bounds are inclusive, and a null bound leaves that side open. A start after the end
     * throws IllegalArgumentException. Example: with start 1/1/2004 and end 31/1/2004, both bound
     * dates count as inside.
     */
    public boolean estaEnIntervalo(Fecha fechaIni, Fecha fechaFin){
        boolean ok=false;
        if (fechaIni==null && fechaFin==null){
            ok=true; //si no hay fechas limite entonces esta dentro de todo
        }
        else if (fechaFin==null){ //si no pongo limite final
            if (this.equals(fechaIni) || fechaIni.anteriorA(this)) ok=true;
        }
        else if (fechaIni == null){ //si no pongo limite inicial
            if (this.equals(fechaFin) || this.anteriorA(fechaFin)) ok=true;
        }
        else if (fechaIni.equals(fechaFin) || fechaIni.anteriorA(fechaFin)){
            if (this.equals(fechaIni) ||  this.equals(fechaFin)) ok = true; //coinciden con alguna de las dos
            else if (fechaIni.anteriorA(this) && this.anteriorA(fechaFin)) ok=true; //si estan entre medias
        }
        else throw new IllegalArgumentException("La fecha final del intervalo debe ser mayor que la fecha inicial.");        
        return ok;
    }



    /**
     * Devuelve un String con la expresion to_date de Oracle para la fecha en formato ("dd/MM/yyyy HH:mm:ss")
     * @return Un String con la fecha
     */
    public String toOracleDateSQL() {
       StringBuffer sentenciaSql=new StringBuffer();
       SimpleDateFormat sdf = new SimpleDateFormat(patronDefecto);
       sentenciaSql.append("to_date('");
       // Formatted by a new SimpleDateFormat in the default time zone; milliseconds are dropped.
       sentenciaSql.append(sdf.format(gc.getTime()));
       sentenciaSql.append("','dd/MM/yyyy HH24:MI:SS')");
       return(sentenciaSql.toString());
    }

    /**
     * Devuelve un string con la definción de un TO_CHAR de Oracle.
     * @return Un String con la fecha
     */
    public static String toCharOracle(String nomCampoOracle) {
       StringBuffer sentenciaSQL = new StringBuffer();
       // The column name is used as is, both inside to_char and as the alias: "fecha" gives
       // "to_char(fecha, 'dd/MM/yyyy HH24:MI:SS') fecha".
       sentenciaSQL.append("to_char(").append(nomCampoOracle).append(", 'dd/MM/yyyy HH24:MI:SS') ").append(nomCampoOracle);
       return(sentenciaSQL.toString());
    }

    /**
     * Devuelve un string con la definción de un TO_CHAR de Oracle.
     * @return Un String con la fecha
     */
    public static String toCharOracle(String nomCampoOracle, String alias) {
       StringBuffer sentenciaSQL = new StringBuffer();
       // Same expression as above, but with the alias given separately.
       sentenciaSQL.append("to_char(").append(nomCampoOracle).append(", 'dd/MM/yyyy HH24:MI:SS') ").append(alias);
       return(sentenciaSQL.toString());
    }

    /**
     * Devuelve el objeto GregorianCalendar interno de la fecha
     * @return El gc interno (no una copia).
     */
    public GregorianCalendar toGregorianCalendar(){
        // Changes made through the returned calendar reach toString, equals and the comparisons.
        // They do not reach the int fields read by getDia and the other getters.
        return gc;
    }

    /**
     * Construye el objeto Date para la fecha y hora guardadas
     * @return Date
     */
    public Date toDate(){
        return gc.getTime();
    }

    /**
     * Calcula los milisegundos de la fecha y hora guardadas
     * @return un long que contiene la fecha y hora en milisegundos
     */
    public long getTime(){
        return gc.getTime().getTime();
    }

    /**
     * Devuelve un cadena con la fecha en un formato legible por el usuario para
     * dar diferentes informaciones según la necesidad que el desarrollador requiera.
     */
    public String toString(){
        return sdfFecha.format(gc.getTime());
    }

    /**
     * Devuelve un cadena con la fecha en un formato legible por el usuario para
     * dar diferentes informaciones según la necesidad que el desarrollador requiera.
     * Usa el formato que se le pasa
     */
    public String toString(String patron){
        SimpleDateFormat sdf = new SimpleDateFormat(patron);
        return sdf.format(gc.getTime());
    }

    /**
     * Devuelve el hashCode a partir de los campos de la fecha.
     * @return el hashCode
     */
    public int hashCode(){
        StringBuffer sb=new StringBuffer();
        // There is no separator between year and hour: 01/01/1970 00:00:00 hashes the string
        // "1/1/19700/0/0".
        sb.append(dia).append('/').append(mes).append('/').append(anno);
        sb.append(hora).append('/').append(minuto).append('/').append(segundo);
        return sb.toString().hashCode();
    }

    /**
     * Devuelve el nombre del mes
     * @param mes numero del mes de 1 a 12
     * @return String con el nombre del mes
     */
    public String getNameMes(int mes){
      return meses[mes];
    }


    /**
     * Actualiza los datos del objeto sumándole 1 día a la fecha actual.
     */
    public void actualizarFechaManyana(){
          try{
            // add rolls over month and year: 31/12/2003 plus one day gives 1/1/2004. Only day,
            // month and year are refreshed here.
            gc.add(Calendar.DAY_OF_MONTH, 1);
            dia=gc.get(Calendar.DAY_OF_MONTH);
            mes=1+gc.get(Calendar.MONTH);
            anno=gc.get(Calendar.YEAR);
          }catch (Exception e){
              throw new IllegalArgumentException("Error al calcular la fecha de mañana.");
          }
     }

   /**
    * Actualiza los datos del objeto sumándole al día de la fecha actual el número
    * de días que nos proporcione el ususario.
    * @param numDias
    */
    public void actualizarFechaMasDias(int numDias){
          try{
            // numDias may be negative to move the date back.
            gc.add(Calendar.DAY_OF_MONTH, numDias);
            dia=gc.get(Calendar.DAY_OF_MONTH);
            mes=1+gc.get(Calendar.MONTH);
            anno=gc.get(Calendar.YEAR);
          }catch (Exception e){
              throw new IllegalArgumentException("Error al calcular la fecha más n días.");
          }
      }

    /**
     * <p>Obtiene el número de días de un mes.</p>
     * @return Int con el numero de días del mes
     * @param month numero entre 1 y 12
     * @param anyo número con el anyo que nos interesa
     */
    public int getDiasMes(int month, int anyo){
      int dias = diasMeses[month];
      // diasMeses ignores leap years, so February gains a day when isLeapYear holds: (2, 2004)
      // gives 29, (2, 1900) gives 28.
      if (month==2 && (gc.isLeapYear(anyo))) dias++;
      return dias;
    } //fin de getDiasMes.


    /**
     * Devuelve la fecha en el formato de texto usado por iFlow.
     * @return la fecha formateada
     */
    public String toFormatoIFlow(){
        SimpleDateFormat formateador = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss 'GMT'Z (z)", Locale.ENGLISH);
        GregorianCalendar fechaPasoIFlow = new GregorianCalendar(TimeZone.getTimeZone("Europe/Brussels"), Locale.ENGLISH);
        fechaPasoIFlow.setTime(toGregorianCalendar().getTime());
        formateador.setTimeZone(fechaPasoIFlow.getTimeZone());
        // English day and month names, in Brussels time with its offset and zone name. For
        // 12/03/2004 17:53:43 in that zone this gives "Fri Mar 12 2004 17:53:43 GMT+0100 (CET)",
        // and in summer the suffix is " GMT+0200 (CEST)".
        return formateador.format(fechaPasoIFlow.getTime());
    }

    /**
     * Crea una String representando el dia el mes y el anho de manera
     * legible para el usuario. Ej. 10 de Julio de 2003
     * @return el String con la fecha.
     * @throws Exception Si no ha podido obtener la fecha.
     */
    public String getFechaComoCadena() throws Exception {
        // The day is not padded: "5 de Julio de 2003".
        return new StringBuffer().append(getDia()).append(" de ").append(getNameMes(getMes())).append(" de ").append(getAnyo()).toString();
    }

    /**
     * Obtiene la fecha como cadena dd/mm/aaaa
     * @param p_fecha Datos del objeto p_fecha
     * @return String con la información de la fecha p_fecha en el siguiente formato dd/mm/aaaa
     */
    public static String getFechaDDMMAAAA( Fecha p_fecha ) {
        return new StringBuffer().append( p_fecha.getDiaStr()).append( "/" ).append( p_fecha.getMesStr()).append( "/" ).
                append( p_fecha.getAnyoStr()).toString();
    }
    public static String getFechaDDMMAAAA(Date p_fecha) {
        // A null Date throws NullPointerException.
        Fecha fecha=new Fecha(p_fecha.getTime());
        return new StringBuffer().append(fecha.getDiaStr()).append( "/").append(fecha.getMesStr()).append( "/").
        append(fecha.getAnyoStr()).toString();
    }


    public String getFechaDDMMAAAA(){
        return getFechaDDMMAAAA(this);
    }

    public static void main(String[] args) {
       try{
          // Parses to 12/03/2004 17:53:43 under the positional rules of the pattern constructor.
          Fecha f=new Fecha("12 asas 0304175343", "dd 'asas' MMyyhhmmss");
          System.out.println(f.toOracleDateSQL());
          System.out.println(Fecha.toCharOracle("fecha"));
       }catch (Exception ex){
         ex.printStackTrace();
       }
    }

}
