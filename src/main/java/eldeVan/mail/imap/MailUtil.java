/*
 * Sends plain-text mail with optional file attachments over SMTP and, over IMAP, creates folders
 * and reports the percentage of storage quota used. Hosts, port, attachment paths and the debug
 * flag are instance state set through constructors or setters and read on every call, so they must
 * be set before calling. Each operation builds its own Session from fresh Properties; the IMAP
 * operations repeat connect up to MAX_RETRIES times one second apart, but only after
 * IllegalStateException, and close the store in finally. Failures are logged and rethrown as
 * FujiMailException carrying a code.
 */
package eldeVan.mail.imap;

import com.sun.mail.imap.IMAPStore;
import javax.mail.Quota;

import eldeVan.mail.exception.FujiMailException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

public class MailUtil{

  private static Logger _logger = Logger.getLogger(MailUtil.class.getName());
  
  //numero total de intentos de conectarse al servidor de correo
  private int MAX_RETRIES = 5;
  
  /**
   * Passed to Session.setDebug by every operation.
   */
  private boolean debug = false;

  /**
   * Port -1 makes JavaMail's connect use the default IMAP port.
   */
  public MailUtil() {
    _smtpHost = new String();
    _imapHost = new String();
    _imapPort = -1;
  }

  /**
   * For sending with up to two attachments, given as file paths.
   */
  public MailUtil(String shost, String file, String file2) {
    this();
    _smtpHost = shost;
    _fichero=file;
    _fichero2 = file2;
  }

  /**
   * For sending with a list of attachment paths.
   */
  public MailUtil(String shost, ArrayList ficheros) {

    this();
    _smtpHost = shost;
    this.ficheros = ficheros;

  }

  public MailUtil(String ihost) {
    this();
    _imapHost = ihost;
  }

  public MailUtil(String ihost, int iport) {
    this();
    _imapHost = ihost;
    _imapPort = iport;
  }

  private String _smtpHost;
  public String getSmtpHost() {
    return _smtpHost;
  }

  public void setSmtpHost(String argSmtpHost) {
    _smtpHost = argSmtpHost;
  }

  private String _imapHost;
  public String getImapHost() {
    return _imapHost;
  }
  public void setImapHost(String argImapHost) {
    _imapHost = argImapHost;
  }

  private int _imapPort;
  public int getImapPort() {
    return _imapPort;
  }
  public void setImapPort(int argImapPort) {
    _imapPort = argImapPort;
  }

  private String _fichero;
  private String _fichero2;

  public String getFichero() {
    return this._fichero;
  }

  public String getFichero2() {
    return this._fichero2;
  }

  public void setFichero(String argFichero) {
    this._fichero = argFichero;
  }

  public void setFichero2(String argFichero) {
    this._fichero2 = argFichero;
  }

  /**
   * Message order is the text part first, then _fichero, _fichero2 and each entry of ficheros as
   * attachments, skipping null or blank paths, and finally Transport.send.
   */
  public void mandaEmail(String remitente, String destinatario, String mensaje, String subject) throws FujiMailException {
    Properties props = new Properties();
    props.put("mail.smtp.host", _smtpHost);

    // A new session for each call, so this call's _smtpHost is the one used.
    Session session = Session.getInstance(props, null);
    session.setDebug(debug);

    try {
      MimeMessage msg = new MimeMessage(session);
      msg.setFrom(new InternetAddress (remitente));

      StringTokenizer st = new StringTokenizer(destinatario);
      ArrayList destinatarios = new ArrayList();
      while(st.hasMoreTokens()) {
        String destino = st.nextToken(";");
        destinatarios.add(new InternetAddress(destino));
      }

      // setRecipients needs an array, so the raw list is copied element by element.
      InternetAddress[] address  = new InternetAddress[destinatarios.size()];
      for(int i = 0; i < destinatarios.size(); i++) {
        address[i] = (InternetAddress) destinatarios.get(i);
      }

      msg.setRecipients(Message.RecipientType.TO,
                        address);

      //TODO Mirar el charset para ver si hay que pasarlo desde la aplicación que lo utiliza
      msg.setSubject(MimeUtility.encodeText(subject,"UTF-8","B"));
      msg.setSentDate(new Date());

      MimeBodyPart mbp1 = new MimeBodyPart();

      //TODO Mirar el charset para ver si hay que pasarlo desde la aplicación que lo utiliza
      mbp1.setText(mensaje, "iso-8859-1");
      // Replaces the Content-Type written by setText, keeping the same charset and adding
      // format=flowed.
      mbp1.setHeader("Content-Type", "text/plain; charset=ISO-8859-1; format=flowed");
      Multipart mp = new MimeMultipart();
      mp.addBodyPart(mbp1);

      // Attachment name is the part after the last File.separator, e.g. "/tmp/inf.pdf" gives
      // "inf.pdf"; with no separator lastIndexOf is -1 and the whole path is kept.
      if(_fichero != null && _fichero.trim().compareTo("")  != 0) {
        MimeBodyPart mbp2 = new MimeBodyPart();
        mbp2.setDataHandler(new DataHandler(new FileDataSource(_fichero)));
        mbp2.setFileName(_fichero.substring(_fichero.lastIndexOf(File.separator)+1));
        mp.addBodyPart(mbp2);
      }

      if(_fichero2 != null && _fichero2.trim().compareTo("")  != 0) {
        MimeBodyPart mbp3 = new MimeBodyPart();
        mbp3.setDataHandler(new DataHandler(new FileDataSource(_fichero2)));
        mbp3.setFileName(_fichero2.substring(_fichero2.lastIndexOf(File.separator)+1));
        mp.addBodyPart(mbp3);
      }

	    /*Resto de ficheros adjuntos de la lista*/
      if(ficheros != null && ficheros.size() > 0) {
        for(int i=0; i < ficheros.size(); i++) {
          String fichero = (String)ficheros.get(i);
          if(fichero != null && fichero.trim().compareTo("") != 0){
            MimeBodyPart mbpFichero = new MimeBodyPart();
            mbpFichero.setDataHandler(new DataHandler(new FileDataSource(fichero)));
            mbpFichero.setFileName(fichero.substring(fichero.lastIndexOf(File.separator) + 1));
            mp.addBodyPart(mbpFichero);
          }
        }
      }

      msg.setContent(mp);
      Transport.send(msg);
    }
    catch(SendFailedException mex) {
      // SendFailedException is a MessagingException subclass, so it is caught first and reported
      // as EX_CONECT_SMTP.
      _logger.error("Error enviando el mail",mex);
      throw new FujiMailException(FujiMailException.EX_CONECT_SMTP,mex);
    }
    catch(MessagingException mex) {
      // Any other messaging failure while building or sending maps to EX_ENVIA_MAIL.
      _logger.error("Error enviando el mail",mex);
      throw new FujiMailException(FujiMailException.EX_ENVIA_MAIL,mex);
    }
    catch (UnsupportedEncodingException ex) {
      // Raised by MimeUtility.encodeText when the subject cannot be encoded.
      _logger.error("Error al encodear el texto",ex);
      throw new FujiMailException(FujiMailException.EX_ENVIA_MAIL,ex);
    }

  }

  /**
   * Logs in to IMAP as user and creates carpeta if missing, subscribing it when activar is true;
   * unlike cuotaUsada, a failed connection ends in EX_CONECT_IMAP.
   */
  public void creaCarpeta(String user, String pwd, String carpeta, boolean activar) throws FujiMailException {

    // Stays null if getStore throws, so the close calls in the catch blocks and finally raise
    // NullPointerException, which their empty catches swallow.
    Store stor = null;

    try {

      Properties props = new Properties();
      props.put("mail.imap.host", _imapHost);
      props.put("mail.imap.user", user);

      Session session = Session.getInstance(props, null);
      session.setDebug(debug);

      stor = session.getStore("imap");

      boolean connected = false;
      int i = 0;

      // Authentication failures and other MessagingException leave the loop at once as
      // FujiMailException; these are not caught by the outer MessagingException handlers, but
      // finally still closes the store.
      do {
        try {
          stor.connect(_imapHost,_imapPort,user,pwd);

          connected = true;
        }
        catch (AuthenticationFailedException afe) {
          _logger.error("Usuario o password de mail invalidos: " + user);
          throw new FujiMailException(FujiMailException.EX_USUARIO_PASSWORD, user, afe);
        }
        catch (MessagingException me) {
          throw new FujiMailException(FujiMailException.EX_ERROR_MESSENGER, me);
        }
        catch (IllegalStateException ise) {
          _logger.error("Error en crear carpetas",ise);
        }

        // Counts attempts: with MAX_RETRIES at 5 there are at most five connects, each failed one
        // followed by a one-second pause, the last one included.
        i++;
        if(! connected) {
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException intex) {}
        }

      }
      while( !connected && i < MAX_RETRIES);

      if(connected) {
				createFolder(stor.getFolder(carpeta), activar);
      }
      else {
        _logger.error("No es puede conectar al servidor de IMAP");
        throw new FujiMailException(FujiMailException.EX_CONECT_IMAP);
      }


    }
    catch(NoSuchProviderException nspe) {
      // Thrown by getStore before stor is assigned.
      _logger.error("Provider IMAP No Encontrado.");
      try {
        stor.close();
      }catch (Exception e) {}
      throw new FujiMailException(FujiMailException.EX_MAIL_PROTOCOL, nspe);
    }
    catch(MessagingException mex) {
      // Comes from getFolder or createFolder after a successful connect.
      _logger.error("Error al crear las carpetas");
      try {
        stor.close();
      }catch (Exception e) {}
      throw new FujiMailException(FujiMailException.EX_CREAR_CARPETA, mex);
    }
    finally {
      try {
        stor.close();
      }catch (Exception e) {}
    }
  }

  /**
   * Leaves an existing folder untouched, subscription included; a new folder can hold both
   * messages and subfolders.
   */
  private void createFolder(Folder fold, boolean activar) throws MessagingException
  {
    if(! fold.exists()) {
      fold.create(Folder.HOLDS_MESSAGES | Folder.HOLDS_FOLDERS);
      fold.setSubscribed(activar);
    }
  }
  
  /**
   * Returns storage usage as an integer percentage of its limit, as a string, e.g. usage 255 with
   * limit 1000 gives "25" after truncation; gives "-1" when no storage resource is reported or
   * when every connect attempt fails, since that case throws nothing here.
   */
  public String cuotaUsada(String user, String pwd) throws FujiMailException {

    IMAPStore stor = null;

    //por defecto, si no se puede calcular, se devuelve -1
    long quotaUsed = -1;

    try {

      Properties props = new Properties();
      props.put("mail.imap.host", _imapHost);
      props.put("mail.imap.user", user);

      Session session = Session.getInstance(props, null);
      session.setDebug(debug);

      // The cast requires the store returned for "imap" to be com.sun.mail.imap.IMAPStore, which
      // provides getQuota.
      stor = (IMAPStore) session.getStore("imap");

      boolean connected = false;
      int k = 0;

      // Same retry rules as in creaCarpeta: only IllegalStateException leads to another attempt.
      do {
        try {
          stor.connect(_imapHost,_imapPort,user,pwd);
          connected = true;
        }
        catch (AuthenticationFailedException afe) {
          _logger.error("Usuario o password de mail invalidos: " + user);
          throw new FujiMailException(FujiMailException.EX_USUARIO_PASSWORD, user, afe);
        }
        catch (MessagingException me) {
          throw new FujiMailException(FujiMailException.EX_ERROR_MESSENGER, me);
        }
        catch (IllegalStateException ise) {
          _logger.error("Error en crear carpetas",ise);
        }

        k++;
        if(! connected) {
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException intex) {}
        }

      }
      while( !connected && k < MAX_RETRIES);

      if(connected) {
        Quota[] quot = stor.getQuota("");
        for (int i = 0; i < quot.length; i++) {
          Quota q = quot[i];
          Quota.Resource[] res = q.resources;
          for (int j = 0; j < res.length ; j++) {
            Quota.Resource r = res[j];
            // If several quotas report a storage resource, the last one read overwrites the
            // earlier results.
            if(r.name.equalsIgnoreCase("storage")) {
              // Computed in long arithmetic; a limit of 0 throws ArithmeticException, which is not
              // wrapped in FujiMailException.
              quotaUsed = (r.usage*100)/r.limit;
            }
          }
        }
      }

      return String.valueOf(quotaUsed);

    }
    catch(NoSuchProviderException nspe) {
      _logger.error("Provider IMAP No Encontrado.");
      try {
        stor.close();
      }catch (Exception e) {}
      throw new FujiMailException(FujiMailException.EX_MAIL_PROTOCOL, nspe);
    }
    catch(MessagingException mex) {
      _logger.error("Error al recuperar la cuota usada");
      try {
        stor.close();
      }catch (Exception e) {}
      throw new FujiMailException(FujiMailException.EX_CUOTA, mex);
    }
    finally {
      try {
        stor.close();
      }catch (Exception e) {}
    }
  }


	

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Extra attachment paths; mandaEmail casts each entry to String and skips null or blank ones.
   */
  private ArrayList ficheros = null;

  public ArrayList getFicheros() {
    return this.ficheros;
  }

  /**
   * Stores the caller's list itself, so later changes to it are seen by the next mandaEmail.
   */
  public void setFicheros(ArrayList ficheros) {
    this.ficheros = ficheros;
  }
}
