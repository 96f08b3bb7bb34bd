/*
 * Mail exception that registers numeric codes 500 to 508 with Spanish texts in the msgErrores map
 * it reaches through EldeVanException, filling it once when the class is initialised; every
 * constructor only forwards code, message and cause to the superclass.
 */
package eldeVan.mail.exception;

import eldeVan.exception.EldeVanException;

/**
 * <p>Title: FujiMailException</p>
 * <p>Description: Clase para la generación de las excepciones
 * para toda la gestión de MAIL</p>
 */
public class FujiMailException extends EldeVanException {
  /**
   * Codes run consecutively from 500; a new code needs its own put in the static block below or no
   * text is registered for it.
   */
  public static final int EX_ERROR_MAIL = 500;
  public static final int EX_USUARIO_PASSWORD = 501;
  public static final int EX_CONECT_IMAP = 502;
  public static final int EX_CONECT_SMTP = 503;
  public static final int EX_MAIL_PROTOCOL = 504;
  public static final int EX_ERROR_MESSENGER = 505;
  public static final int EX_ENVIA_MAIL = 506;
  public static final int EX_CREAR_CARPETA = 507;
  public static final int EX_CUOTA = 508;

  /**
   * Private texts, reachable only through their codes via msgErrores.
   */
  private static final String ERROR_MAIL = "Error de Mail.";
  private static final String USUARIO_PASSWORD = "Usuario o password inv\u00e1lidos.";
  private static final String CONECT_IMAP = "No es posible conectarse al servidor de IMAP.";
  private static final String CONECT_SMTP = "No es posible conectarse al servidor de SMTP.";
  private static final String MAIL_PROTOCOL = "Provider IMAP no encontrado.";
  private static final String ERROR_MESSENGER = "Error de Messenger.";
  private static final String ENVIA_MAIL = "Error al enviar el mail.";
  private static final String CREAR_CARPETA = "Error al crear carpeta.";
  private static final String CUOTA = "Error al recuperar la cuota usada.";

  static {
    // Runs before any instance exists, so each code's text is registered before a constructor
    // taking that code can run.
    msgErrores.put(new Integer(EX_ERROR_MAIL), ERROR_MAIL);
    msgErrores.put(new Integer(EX_USUARIO_PASSWORD), USUARIO_PASSWORD);
    msgErrores.put(new Integer(EX_CONECT_IMAP), CONECT_IMAP);
    msgErrores.put(new Integer(EX_CONECT_SMTP), CONECT_SMTP);
    msgErrores.put(new Integer(EX_MAIL_PROTOCOL), MAIL_PROTOCOL);
    msgErrores.put(new Integer(EX_ERROR_MESSENGER), ERROR_MESSENGER);
    msgErrores.put(new Integer(EX_ENVIA_MAIL), ENVIA_MAIL);
    msgErrores.put(new Integer(EX_CREAR_CARPETA), CREAR_CARPETA);
    msgErrores.put(new Integer(EX_CUOTA), CUOTA);
  }

  public FujiMailException() {
    super();
  }

  public FujiMailException(String message) {
    super(message);
  }

  /**
   * Builds the exception from a code alone, as MailUtil does for EX_CONECT_IMAP.
   */
  public FujiMailException(int code) {
    super(code);
  }

  public FujiMailException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * The form MailUtil uses for most failures, passing the JavaMail or encoding exception as cause.
   */
  public FujiMailException(int code, Throwable cause) {
    super(code, cause);
  }

  /**
   * MailUtil uses this with EX_USUARIO_PASSWORD and the user name as mensaje.
   */
  public FujiMailException(int code, String mensaje, Throwable cause) {
    super(code,mensaje,cause);
  }
}
