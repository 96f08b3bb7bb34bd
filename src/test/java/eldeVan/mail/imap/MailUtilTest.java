/*
 * Tests MailUtil against an in-process GreenMail server, covering a message with attachments sent
 * to several recipients over SMTP, failed sends, creating IMAP folders and reading the used quota.
 * One server is started for the whole class, and each test registers its own users. All users
 * share the password "clave", which the bandeja helper relies on to open a user's INBOX over IMAP
 * and check what arrived.
 */
package eldeVan.mail.imap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.mail.imap.IMAPStore;

import eldeVan.mail.exception.FujiMailException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Multipart;
import javax.mail.Quota;
import javax.mail.SendFailedException;
import javax.mail.Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Servidor de correo de las pruebas: GreenMail, SMTP en el puerto 25 e IMAP en uno libre. */
public class MailUtilTest {

    private static GreenMail greenMail;
    private static int puertoImap;

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @BeforeClass
    public static void arrancar() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so GreenMail can
        // bind it.
        ServerSocket libre = new ServerSocket(0);
        puertoImap = libre.getLocalPort();
        libre.close();
        // SMTP keeps the fixed port 25, while IMAP uses the picked port, which the IMAP tests hand
        // to MailUtil(host, port).
        greenMail = new GreenMail(new ServerSetup[] {new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(puertoImap, "localhost", ServerSetup.PROTOCOL_IMAP)});
        greenMail.start();
    }

    @AfterClass
    public static void parar() {
        greenMail.stop();
    }

    private static Folder bandeja(String usuario) throws Exception {
        // Opens INBOX read-only so the checks can't change it; callers close the connection with
        // inbox.getStore().close().
        IMAPStore store = (IMAPStore) Session.getInstance(new Properties()).getStore("imap");
        store.connect("localhost", puertoImap, usuario, "clave");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        return inbox;
    }

    private String fichero(String nombre) throws Exception {
        // Each attachment's content is its own name, written as ISO-8859-1.
        File f = carpeta.newFile(nombre);
        Files.write(f.toPath(), nombre.getBytes("ISO-8859-1"));
        return f.getPath();
    }

    @Test
    public void mandaEmailATodosConAsuntoCuerpoYAdjuntos() throws Exception {
        greenMail.setUser("ana@localhost", "ana", "clave");
        greenMail.setUser("luis@localhost", "luis", "clave");
        ArrayList otros = new ArrayList();
        otros.add(fichero("c.txt"));
        // Two attachments come from the constructor and a third from setFicheros; the mail is
        // expected to carry them in that order, a, b then c.
        MailUtil mail = new MailUtil("localhost", fichero("a.txt"), fichero("b.txt"));
        mail.setFicheros(otros);
        // The arguments are sender, recipients separated by ';', body, then subject, as the checks
        // below show.
        mail.mandaEmail("yo@localhost", "ana@localhost;luis@localhost", "Cuerpo ñ", "Asunto ñ €");

        // Waits up to 5000 ms for two deliveries, one per recipient.
        assertTrue(greenMail.waitForIncomingEmail(5000, 2));
        String[] usuarios = {"ana", "luis"};
        for (int i = 0; i < usuarios.length; i++) {
            Folder inbox = bandeja(usuarios[i]);
            assertEquals(1, inbox.getMessageCount());
            assertEquals("Asunto ñ €", inbox.getMessage(1).getSubject());
            Multipart mp = (Multipart) inbox.getMessage(1).getContent();
            assertEquals("Cuerpo ñ", mp.getBodyPart(0).getContent());
            // Part 0 is the body, sent with an ISO-8859-1 charset; the parts after it are the
            // attachments.
            assertTrue(mp.getBodyPart(0).getContentType().contains("ISO-8859-1"));
            String[] nombres = new String[mp.getCount() - 1];
            for (int j = 1; j < mp.getCount(); j++) {
                nombres[j - 1] = mp.getBodyPart(j).getFileName();
            }
            assertArrayEquals(new String[] {"a.txt", "b.txt", "c.txt"}, nombres);
            inbox.getStore().close();
        }
    }

    @Test
    public void envioFallido() throws Exception {
        try {
            // A blank recipient list is expected to fail with the SMTP connection message and a
            // SendFailedException as cause.
            new MailUtil("localhost", null, null).mandaEmail("yo@localhost", " ", "cuerpo", "asunto");
            fail();
        } catch (FujiMailException ex) {
            assertEquals("No es posible conectarse al servidor de SMTP.", ex.getMessage());
            assertTrue(ex.getCause() instanceof SendFailedException);
        }
        try {
            // A missing attachment file makes the send fail with the generic message.
            new MailUtil("localhost", new File(carpeta.getRoot(), "no.txt").getPath(), null)
                    .mandaEmail("yo@localhost", "ana@localhost", "cuerpo", "asunto");
            fail();
        } catch (FujiMailException ex) {
            assertEquals("Error al enviar el mail.", ex.getMessage());
        }
        try {
            // Names under .invalid never resolve, so the SMTP host can't be reached.
            new MailUtil("noexiste.invalid", null, null).mandaEmail("yo@localhost", "ana@localhost", "cuerpo", "asunto");
            fail();
        } catch (FujiMailException ex) {
            assertEquals("Error al enviar el mail.", ex.getMessage());
        }
    }

    @Test
    public void creaCarpetaSuscritaYRespetaLaExistente() throws Exception {
        greenMail.setUser("eva@localhost", "eva", "clave");
        MailUtil mail = new MailUtil("localhost", puertoImap);
        // The second call with false must leave the existing folder subscribed; Borradores is
        // created unsubscribed.
        mail.creaCarpeta("eva", "clave", "Archivo", true);
        mail.creaCarpeta("eva", "clave", "Archivo", false);
        mail.creaCarpeta("eva", "clave", "Borradores", false);
        Folder inbox = bandeja("eva");
        Folder archivo = inbox.getStore().getFolder("Archivo");
        assertTrue(archivo.exists() && archivo.isSubscribed());
        Folder borradores = inbox.getStore().getFolder("Borradores");
        assertTrue(borradores.exists());
        assertFalse(borradores.isSubscribed());
        inbox.getStore().close();
        try {
            // A wrong password gives a FujiMailException whose message is the user name, with the
            // AuthenticationFailedException as cause.
            mail.creaCarpeta("eva", "mala", "Otra", true);
            fail();
        } catch (FujiMailException ex) {
            assertEquals("eva", ex.getMessage());
            assertTrue(ex.getCause() instanceof AuthenticationFailedException);
        }
    }

    @Test
    public void cuotaUsadaEnPorcentaje() throws Exception {
        GreenMailUser usuario = greenMail.setUser("rosa@localhost", "rosa", "clave");
        for (int i = 0; i < 3; i++) {
            // Three messages give the mailbox some used storage, so its usage is above zero.
            usuario.deliver(GreenMailUtil.createTextEmail("rosa@localhost", "yo@localhost", "asunto " + i,
                    "cuerpo del mensaje numero " + i, greenMail.getImap().getServerSetup()));
        }
        Quota q = new Quota("");
        // Sets a limit of 3 on the STORAGE resource; the percentage is measured against it.
        q.setResourceLimit("STORAGE", 3);
        greenMail.getManagers().getImapHostManager().getStore().setQuota(q, usuario.getQualifiedMailboxName());
        q.quotaRoot = "INBOX";

        Folder inbox = bandeja("rosa");
        // Reads over IMAP the same figures that cuotaUsada is expected to see.
        Quota.Resource r = ((IMAPStore) inbox.getStore()).getQuota("")[0].resources[0];
        inbox.getStore().close();
        assertTrue(r.usage > 0);
        MailUtil mail = new MailUtil("localhost", puertoImap);
        // The expected result is the integer percentage of usage over limit; with usage 2 and
        // limit 3 it would be '66'.
        assertEquals(String.valueOf(r.usage * 100 / r.limit), mail.cuotaUsada("rosa", "clave"));

        greenMail.setUser("pepe@localhost", "pepe", "clave");
        // A user without a quota gets '-1'.
        assertEquals("-1", mail.cuotaUsada("pepe", "clave"));
    }
}
