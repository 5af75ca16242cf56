/*
 * The Backend is started once for the class and stopped after it. Service points a SOAPWebService
 * at the Backend's local port, and call() sends one string parameter through
 * fnConsumeHTTPSOAPPrimitive. A known method returns its Result element as JSON text. An unknown
 * one raises a SOAP fault, which surfaces as NexSOAPWebServiceException and is also kept as
 * getLastError().
 */
package pe.com.selnelia.conection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * A SOAPWebService call goes through the ksoap2 replacement to the backend stand-in, started in
 * process, and gives back the text of the method's Result element.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SOAPWebServiceTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started before any Service is built, since the constructor reads Backend.port().
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The subclass shape WSServiciosConductor has: one method, one string parameter. */
    private static class Service extends SOAPWebService {

        Service() throws NexSOAPWebServiceException {
            // The endpoint URL is fixed at construction from the running Backend's port.
            super("WServiceMovil", "http://127.0.0.1:" + Backend.port() + "/WSMovil/WServiceMovil.asmx",
                    RuntimeEnvironment.getApplication());
        }

        String call(String method, final String name, final String value) throws NexSOAPWebServiceException {
            // The anonymous property set adds its single parameter when the call builds the
            // request.
            return fnConsumeHTTPSOAPPrimitive(method, new NexSOAPWebServiceProperty() {
                @Override
                public void addProperties() {
                    addProperty(name, value, String.class);
                }
            }).toString();
        }
    }

    @Test
    public void callGivesBackTheJsonOfTheResultElement() throws Exception {
        // Validating seed activation code BC1001 returns that driver's record.
        String json = new Service().call("wmValidarConductor", "wpBeanConductor", "{\"activacion\":\"BC1001\"}");

        JsonNode conductor = new ObjectMapper().readTree(json);
        // The Result text parses as JSON carrying the driver's result code, name and plate.
        assertEquals(2, conductor.get("idResultado").asInt());
        assertEquals("Carlos Mendoza Ríos", conductor.get("nombreCompleto").asText());
        assertEquals("ABC-123", conductor.get("placa").asText());
    }

    @Test
    public void soapFaultBecomesTheServiceExceptionWithItsMessage() throws Exception {
        Service service = new Service();
        try {
            // wmNoExiste is unknown to the backend, so the call must end in a fault.
            service.call("wmNoExiste", "wpBean", "{}");
            fail("a SOAP fault must not give a result");
        } catch (SOAPWebService.NexSOAPWebServiceException e) {
            // The exception message names the method that faulted.
            assertTrue(e.getMessage(), e.getMessage().contains("wmNoExiste"));
            // The same exception object is kept as the service's last error.
            assertEquals(e, service.getLastError());
        }
    }
}
