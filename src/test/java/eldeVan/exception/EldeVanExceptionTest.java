/*
 * Checks that the library's exception subclasses turn each code constant into its registered
 * default message and keep a given cause. It also checks that they use an explicitly passed
 * message instead of the registered text.
 */
package eldeVan.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import eldeVan.configuracion.exceptions.FujiConfiguracionException;
import eldeVan.mail.exception.FujiMailException;
import eldeVan.xml.FujitsuXMLException;

import org.junit.Test;

public class EldeVanExceptionTest {

    @Test
    public void elCodigoSoloTraeSuTextoRegistrado() {
        // The code-only constructor looks its text up in the shared table that maps codes to
        // messages.
        assertEquals("La propiedad del entorno no existe.",
                new FujiConfiguracionException(FujiConfiguracionException.EX_PROPIEDAD_NO_EXISTE).getMessage());
        Throwable causa = new RuntimeException("causa");
        FujitsuXMLException xml = new FujitsuXMLException(FujitsuXMLException.ERROR_SERIALIZAR_DOCUMENTO, causa);
        assertEquals("No se puede serializar el documento.", xml.getMessage());
        assertSame(causa, xml.getCause());
        assertEquals("Error al recuperar la cuota usada.",
                new FujiMailException(FujiMailException.EX_CUOTA).getMessage());
    }

    @Test
    public void elMensajeDadoSeUsaTalCual() {
        // When a message comes with the code, the code plays no part in the resulting message.
        assertEquals("propio", new FujiConfiguracionException(FujiConfiguracionException.EX_ERROR_IO, "propio").getMessage());
        assertEquals("propio", new FujitsuXMLException(FujitsuXMLException.ERROR_DESCONOCIDO, "propio", null).getMessage());
        assertEquals("usuario", new FujiMailException(FujiMailException.EX_USUARIO_PASSWORD, "usuario", null).getMessage());
    }
}
