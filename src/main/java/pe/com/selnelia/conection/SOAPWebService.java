/*
 * Wraps ksoap2 calls to a SOAP 1.1 web service, with the endpoint URL either given by the caller
 * or resolved from app properties and shared preferences read through an Android Context.
 * Subclasses call the protected fnConsumeHTTPSOAPObject or fnConsumeHTTPSOAPPrimitive methods.
 * These store the method name in METHOD_NAME, build a request from a NexSOAPWebServiceProperty
 * list and optional NexSOAPWebServiceMapping type registrations, post it, and then clear the name.
 * Each failure is recorded through setLastError and rethrown as NexSOAPWebServiceException.
 * Separately, subInitializeHttpConexion starts an HttpConexion whose stage hooks check signal
 * through ioContext and forward to a NexSOAPWebServiceHTTPConexion callback.
 */
package pe.com.selnelia.conection;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

/**
 * Instances keep per-call state in METHOD_NAME, so one instance should serve one call at a time.
 */
public class SOAPWebService {

    /**
     * Namespace used when a constructor takes none; it also prefixes the SOAPAction, so the method
     * GetData gives this text followed by GetData.
     */
    protected static final String SPACENAME_DEFAULT = "http://tempuri.org/";

    /**
     * Connection task created by subInitializeHttpConexion; each call replaces the previous one.
     */
    private HttpConexion ioHTTPConexion;

    /**
     * Read by the URL resolution and by the connection hooks; attach and detach swap it, and the
     * constructors that take a URL set it to null.
     */
    protected Context ioContext;

    /**
     * Endpoint handed to HttpTransportSE; once a constructor returns it is neither null nor empty,
     * since every constructor path rejects both.
     */
    protected String URL;
    /**
     * Required by every constructor; in the Context constructors it also becomes the URL when no
     * configured URL is found.
     */
    protected String SERVICE_NAME;
    /**
     * Namespace of the request element and prefix of the SOAPAction header.
     */
    protected String SPACE_NAME;
    /**
     * Stays -1 unless a constructor taking piProcess sets it; it is only passed on to HttpConexion
     * by the subInitializeHttpConexion variant that takes an activity type.
     */
    protected int PROCESS;
    /**
     * A public consume method sets it just before the private worker reads it, and the worker's
     * finally block resets it to null, so it holds a value only during one call.
     */
    protected String METHOD_NAME;
    /**
     * Most recent failure; written on every error path and never cleared by a successful call.
     */
    private Throwable LASTERROR;
    /**
     * True when URL contains .asmx; copied into the envelope's dotNet flag for each request.
     */
    private boolean DOTNET;

    /**
     * Selects the backup set of URL sources in subInitializeService, which only the Context
     * constructors run.
     */
    private boolean USE_SERVER_BACKUP;

    /**
     * Needs a Context because subInitializeService reads the properties and preferences through
     * it; the namespace defaults to SPACENAME_DEFAULT.
     */
    public SOAPWebService(Context poContext, String psNameService) throws NexSOAPWebServiceException {

        URL = null;
        SERVICE_NAME = null;
        SPACE_NAME = null;
        PROCESS = -1;
        METHOD_NAME = null;
        LASTERROR = null;
        DOTNET = false;

        ioHTTPConexion = null;

        USE_SERVER_BACKUP = false;

        ioContext = poContext;

        SERVICE_NAME = psNameService;

        SPACE_NAME = SPACENAME_DEFAULT;

        // Must run after ioContext and USE_SERVER_BACKUP are assigned, because it reads both to
        // choose URL and then sets DOTNET.
        subInitializeService();

    }

    /**
     * Same as the two-argument Context constructor, except that useServerBackup true makes URL
     * resolution read the backup preference and property.
     */
    public SOAPWebService(Context poContext, String psNameService, boolean useServerBackup) throws NexSOAPWebServiceException {

        URL = null;
        SERVICE_NAME = null;
        SPACE_NAME = null;
        PROCESS = -1;
        METHOD_NAME = null;
        LASTERROR = null;
        DOTNET = false;

        ioHTTPConexion = null;

        USE_SERVER_BACKUP = false;

        ioContext = poContext;

        SERVICE_NAME = psNameService;

        SPACE_NAME = SPACENAME_DEFAULT;

        // Assigned before subInitializeService, which reads it, replacing the false set above.
        USE_SERVER_BACKUP = useServerBackup;

        subInitializeService();

    }

    /**
     * Takes the URL directly, so no properties or preferences are read and the Context argument is
     * not stored.
     */
    public SOAPWebService(String psNameService, String psURLService, Context poContext) throws NexSOAPWebServiceException {

        URL = null;
        SERVICE_NAME = null;
        SPACE_NAME = null;
        PROCESS = -1;
        METHOD_NAME = null;
        LASTERROR = null;
        DOTNET = false;

        ioHTTPConexion = null;

        USE_SERVER_BACKUP = false;

        ioContext = null;

        SERVICE_NAME = psNameService;

        URL = psURLService;

        SPACE_NAME = SPACENAME_DEFAULT;

        // A null and an empty name or URL are reported alike, as a NullPointerException naming the
        // field that is recorded and then wrapped; an empty URL, for instance, gives an exception
        // whose message is URL.
        if (SERVICE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SERVICE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL == null) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL.equals("")) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        // Decided from the URL text alone: a path ending in Service.asmx turns on .NET encoding
        // for every later envelope.
        if (URL.contains(".asmx"))
            DOTNET = true;

    }

    /**
     * URL-taking variant that also stores useServerBackup; the flag changes nothing here because
     * subInitializeService is not called.
     */
    public SOAPWebService(String psNameService, String psURLService, Context poContext, boolean useServerBackup) throws NexSOAPWebServiceException {

        URL = null;
        SERVICE_NAME = null;
        SPACE_NAME = null;
        PROCESS = -1;
        METHOD_NAME = null;
        LASTERROR = null;
        DOTNET = false;

        ioHTTPConexion = null;

        USE_SERVER_BACKUP = false;

        ioContext = null;

        SERVICE_NAME = psNameService;

        URL = psURLService;

        SPACE_NAME = SPACENAME_DEFAULT;

        USE_SERVER_BACKUP = useServerBackup;

        if (SERVICE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SERVICE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL == null) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL.equals("")) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL.contains(".asmx"))
            DOTNET = true;

    }

    /**
     * Delegates first, so URL resolution runs, and may throw, before the namespace is checked; the
     * given namespace then replaces the default.
     */
    public SOAPWebService(Context poContext, String psNameService, String psNameSpace) throws NexSOAPWebServiceException {

        this(poContext, psNameService);

        SPACE_NAME = psNameSpace;

        // An invalid namespace throws even though URL was already resolved, so the partly built
        // object is never returned.
        if (SPACE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SPACE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

    }

    /**
     * Backup-URL variant of the namespace constructor, with the same order: resolve URL first,
     * then validate the namespace.
     */
    public SOAPWebService(Context poContext, String psNameService, String psNameSpace, boolean useServerBackup) throws NexSOAPWebServiceException {

        this(poContext, psNameService, useServerBackup);

        SPACE_NAME = psNameSpace;

        if (SPACE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SPACE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

    }

    /**
     * Also stores piProcess, which only the activity-type variant of subInitializeHttpConexion
     * passes to HttpConexion.
     */
    public SOAPWebService(Context poContext, String psNameService, String psNameSpace, int piProcess) throws NexSOAPWebServiceException {

        this(poContext, psNameService);

        SPACE_NAME = psNameSpace;

        PROCESS = piProcess;

        if (SPACE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SPACE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

    }

    /**
     * Combines the backup URL sources with a namespace and a PROCESS value.
     */
    public SOAPWebService(Context poContext, String psNameService, String psNameSpace, int piProcess, boolean useServerBackup) throws NexSOAPWebServiceException {

        this(poContext, psNameService, useServerBackup);

        SPACE_NAME = psNameSpace;

        PROCESS = piProcess;

        if (SPACE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SPACE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

    }

    /**
     * The argument order differs from the three-argument URL constructor: the namespace comes
     * second and the URL third, so swapping them would post requests to the namespace text.
     */
    public SOAPWebService(String psNameService, String psNameSpace, String psURLService, Context poContext) throws NexSOAPWebServiceException {

        this(psNameService, psURLService, poContext);

        SPACE_NAME = psNameSpace;

        if (SPACE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SPACE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SPACE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

    }

    /**
     * Stores the method name and hands off to the private worker, which reads METHOD_NAME and
     * clears it afterwards.
     */
    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String psMethodName, NexSOAPWebServiceProperty poProperties)
            throws NexSOAPWebServiceException {

        METHOD_NAME = psMethodName;

        return fnConsumeHTTPSOAPPrimitive(poProperties);

    }

    /**
     * Use this when the response is a complex element; the worker casts the response to
     * SoapObject, and a primitive response fails as a wrapped cast error.
     */
    protected SoapObject fnConsumeHTTPSOAPObject(String psMethodName, NexSOAPWebServiceProperty poProperties)
            throws NexSOAPWebServiceException {

        METHOD_NAME = psMethodName;

        return fnConsumeHTTPSOAPObject(poProperties);

    }

    /**
     * Builds the request element from SPACE_NAME and METHOD_NAME, adds each PropertyInfo in list
     * order, posts it as SOAP 1.1 and returns the response as a SoapObject; a null poProperties
     * sends a request with no parameters.
     */
    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties)
            throws NexSOAPWebServiceException {

        SoapObject resultsRequestSOAP = null;

        try {

            SoapObject request = new SoapObject(SPACE_NAME, METHOD_NAME);

            if (poProperties != null) {

                Iterator<PropertyInfo> loIT = poProperties.getProperties().iterator();

                while (loIT.hasNext()) {

                    request.addProperty(loIT.next());

                }

            }

            // The dotNet flag follows the .asmx check made at construction.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = DOTNET;

            envelope.setOutputSoapObject(request);

            // Timeout in milliseconds, so 30000 is thirty seconds.
            HttpTransportSE transporte = new HttpTransportSE(URL, 30000);

            try {

                // The SOAPAction is a plain concatenation, so SPACE_NAME must end with the
                // separator the service expects, as the default does with its trailing slash.
                transporte.call(SPACE_NAME + METHOD_NAME, envelope);

                resultsRequestSOAP = (SoapObject) envelope.getResponse();

            } catch (IOException ex) {

                // Transport and parse errors are recorded and wrapped here; the outer catch then
                // records the wrapper, so getLastError ends up returning the wrapper rather than
                // the IOException.
                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } catch (XmlPullParserException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } finally {

                // Runs on success and on failure, so the HTTP connection is released after each
                // call.
                transporte.getServiceConnection().disconnect();

            }

        } catch (NexSOAPWebServiceException ex) {

            // Rethrown as is to avoid wrapping twice; any other exception, such as a failed cast,
            // is wrapped below.
            setLastError(ex);

            throw ex;

        } catch (Exception ex) {

            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);

        } finally {

            // Clears the method name whatever the outcome, so each call must supply it again.
            METHOD_NAME = null;

        }

        return resultsRequestSOAP;

    }

    /**
     * Same flow as the object worker, but expects a primitive result and has one fallback for
     * empty object responses.
     */
    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties)
            throws NexSOAPWebServiceException {

        SoapPrimitive resultsRequestSOAP = null;

        try {

            SoapObject request = new SoapObject(SPACE_NAME, METHOD_NAME);

            if (poProperties != null) {

                Iterator<PropertyInfo> loIT = poProperties.getProperties().iterator();

                while (loIT.hasNext()) {

                    request.addProperty(loIT.next());

                }

            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = DOTNET;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE(URL, 30000);

            try {

                transporte.call(SPACE_NAME + METHOD_NAME, envelope);

                try {

                    // A SoapObject response fails this cast and goes to the fallback below.
                    resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

                } catch (ClassCastException e1) {

                    // An empty object response is returned as an empty primitive
                    SoapObject loSOAPObjectResponse = (SoapObject) envelope.getResponse();

                    // Only an element with no properties becomes an empty-string primitive that
                    // keeps its namespace and name; an element with properties rethrows the cast
                    // error, which the outer catch records and wraps.
                    if (loSOAPObjectResponse.getPropertyCount() > 0)

                        throw e1;

                    resultsRequestSOAP = new SoapPrimitive(loSOAPObjectResponse.getNamespace(),
                            loSOAPObjectResponse.getName(), "");

                }

            } catch (IOException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } catch (XmlPullParserException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } finally {

                transporte.getServiceConnection().disconnect();

            }

        } catch (NexSOAPWebServiceException ex) {

            setLastError(ex);

            throw ex;

        } catch (Exception ex) {

            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);

        } finally {

            METHOD_NAME = null;

        }

        return resultsRequestSOAP;

    }

    /**
     * The mapping variants also register type mappings on the envelope before the call; otherwise
     * they match the plain entry points.
     */
    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String psMethodName, NexSOAPWebServiceProperty poProperties,
                                                       NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException {

        METHOD_NAME = psMethodName;

        return fnConsumeHTTPSOAPPrimitive(poProperties, poMappings);

    }

    protected SoapObject fnConsumeHTTPSOAPObject(String psMethodName, NexSOAPWebServiceProperty poProperties,
                                                 NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException {

        METHOD_NAME = psMethodName;

        return fnConsumeHTTPSOAPObject(poProperties, poMappings);

    }

    /**
     * Like the plain object worker, but registers each MappingInfo after the request is set and
     * before the call, so ksoap2 can read matching response elements into the mapped classes; a
     * null poMappings registers nothing.
     */
    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties,
                                               NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException {

        SoapObject resultsRequestSOAP = null;

        try {

            SoapObject request = new SoapObject(SPACE_NAME, METHOD_NAME);

            if (poProperties != null) {

                Iterator<PropertyInfo> loIT = poProperties.getProperties().iterator();

                while (loIT.hasNext()) {

                    request.addProperty(loIT.next());

                }

            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = DOTNET;

            envelope.setOutputSoapObject(request);

            if (poMappings != null) {

                Iterator<MappingInfo> loIT = poMappings.getMappings().iterator();

                while (loIT.hasNext()) {

                    MappingInfo loMapInfo = loIT.next();

                    // With a Marshal, the four-argument addMapping lets that marshal handle the
                    // type; without one, ksoap2 maps the name to the class directly.
                    if (loMapInfo.getMarshal() != null) {

                        envelope.addMapping(loMapInfo.getNameSpace(), loMapInfo.getName(), loMapInfo.getClazz(),
                                loMapInfo.getMarshal());

                    } else {

                        envelope.addMapping(loMapInfo.getNameSpace(), loMapInfo.getName(), loMapInfo.getClazz());

                    }

                }

            }

            HttpTransportSE transporte = new HttpTransportSE(URL, 30000);

            try {

                transporte.call(SPACE_NAME + METHOD_NAME, envelope);

                resultsRequestSOAP = (SoapObject) envelope.getResponse();

            } catch (IOException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } catch (XmlPullParserException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } finally {

                transporte.getServiceConnection().disconnect();

            }

        } catch (NexSOAPWebServiceException ex) {

            setLastError(ex);

            throw ex;

        } catch (Exception ex) {

            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);

        } finally {

            METHOD_NAME = null;

        }

        return resultsRequestSOAP;

    }

    /**
     * Primitive worker with mappings: it registers the types as the object variant does and keeps
     * the empty-object fallback.
     */
    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties,
                                                     NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException {

        SoapPrimitive resultsRequestSOAP = null;

        try {

            SoapObject request = new SoapObject(SPACE_NAME, METHOD_NAME);

            if (poProperties != null) {

                Iterator<PropertyInfo> loIT = poProperties.getProperties().iterator();

                while (loIT.hasNext()) {

                    request.addProperty(loIT.next());

                }

            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = DOTNET;

            envelope.setOutputSoapObject(request);

            if (poMappings != null) {

                Iterator<MappingInfo> loIT = poMappings.getMappings().iterator();

                while (loIT.hasNext()) {

                    MappingInfo loMapInfo = loIT.next();

                    if (loMapInfo.getMarshal() != null) {

                        envelope.addMapping(loMapInfo.getNameSpace(), loMapInfo.getName(), loMapInfo.getClazz(),
                                loMapInfo.getMarshal());

                    } else {

                        envelope.addMapping(loMapInfo.getNameSpace(), loMapInfo.getName(), loMapInfo.getClazz());

                    }

                }

            }

            HttpTransportSE transporte = new HttpTransportSE(URL, 30000);

            try {

                transporte.call(SPACE_NAME + METHOD_NAME, envelope);

                try {

                    resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

                } catch (ClassCastException e1) {

                    // An empty object response is returned as an empty primitive
                    SoapObject loSOAPObjectResponse = (SoapObject) envelope.getResponse();

                    if (loSOAPObjectResponse.getPropertyCount() > 0)

                        throw e1;

                    resultsRequestSOAP = new SoapPrimitive(loSOAPObjectResponse.getNamespace(),
                            loSOAPObjectResponse.getName(), "");

                }

            } catch (IOException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } catch (XmlPullParserException ex) {

                setLastError(ex);

                throw new NexSOAPWebServiceException(ex);

            } finally {

                transporte.getServiceConnection().disconnect();

            }

        } catch (NexSOAPWebServiceException ex) {

            setLastError(ex);

            throw ex;

        } catch (Exception ex) {

            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);

        } finally {

            METHOD_NAME = null;

        }

        return resultsRequestSOAP;

    }

    /**
     * Chooses URL by the key_ParameterConnection preference. key_pcCompany reads a URL preference;
     * the other recognized value and the default case read keys of the properties from
     * Utilitario.readProperties. A missing property leaves URLTMP null, and URL then falls back to
     * SERVICE_NAME.
     */
    private void subInitializeService() throws NexSOAPWebServiceException {

        // Checked first because SERVICE_NAME is the fallback URL.
        if (SERVICE_NAME == null) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (SERVICE_NAME.equals("")) {

            NullPointerException loNULLException = new NullPointerException("SERVICE_NAME");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        String URLTMP;

        Properties loProperties = Utilitario.readProperties(ioContext);

        // The primary branch reads key_ServiceName or the SERVICE_NAME property, and the backup
        // branch reads key_ServiceNameBackup or SERVICE_NAME_BACKUP; the other recognized
        // preference value reads the same property in both branches.
        if (!(USE_SERVER_BACKUP)) {

            if (Utilitario.fnReadPreference(ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS)
                    .equals("key_pcAmazon"))

                URLTMP = loProperties.getProperty("SERVICE_NAME_AMAZON");

            else if (Utilitario.fnReadPreference(
                    ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS)
                    .equals("key_pcCompany"))

                URLTMP = Utilitario.fnReadPreference(
                        ioContext, "key_ServiceName", Context.MODE_MULTI_PROCESS);

            else

                URLTMP = loProperties.getProperty("SERVICE_NAME");

        } else {

            if (Utilitario.fnReadPreference(ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS)
                    .equals("key_pcAmazon"))

                URLTMP = loProperties.getProperty("SERVICE_NAME_AMAZON");

            else if (Utilitario.fnReadPreference(
                    ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS)
                    .equals("key_pcCompany"))

                URLTMP = Utilitario.fnReadPreference(
                        ioContext, "key_ServiceNameBackup", Context.MODE_MULTI_PROCESS);

            else

                URLTMP = loProperties.getProperty("SERVICE_NAME_BACKUP");

        }

        // Only null triggers the fallback; an empty preference or property value is kept and
        // rejected below. For example, an unrecognized preference value with no SERVICE_NAME
        // property gives a URL equal to SERVICE_NAME.
        if (URLTMP != null)

            URL = URLTMP;

        else

            URL = SERVICE_NAME;

        if (URL == null) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        if (URL.equals("")) {

            NullPointerException loNULLException = new NullPointerException("URL");

            setLastError(loNULLException);

            throw new NexSOAPWebServiceException(loNULLException);

        }

        // Same .asmx detection as in the URL constructors.
        if (URL.contains(".asmx"))
            DOTNET = true;

    }

    /**
     * Returns the latest recorded failure, or null if none has occurred since construction.
     */
    public Throwable getLastError() {

        return LASTERROR;

    }

    /**
     * Public, so callers can also overwrite or clear the recorded error.
     */
    public void setLastError(Throwable poLASTERROR) {

        LASTERROR = poLASTERROR;

    }

    /**
     * Creates and starts an HttpConexion whose hooks forward to poHttpConexion. Before connecting
     * it checks signal; without signal it sets the sd_msg_fueracobertura text as an ERROR_MSG
     * response and returns false without calling subPreConnect.
     */
    protected void subInitializeHttpConexion(Context poContext, String psMensaje,
                                             ConfiguracionLib.EnumTypeActivity poTipActividad, NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {

        // PROCESS is passed here, so the piProcess constructors affect only this variant.
        ioHTTPConexion = new HttpConexion(poContext, psMensaje, poTipActividad, PROCESS) {

            @Override
            public boolean OnPreConnect() {

                // Reads the outer ioContext at the moment the hook runs, not poContext.
                if (!(Utilitario.fnVerSignal(ioContext))) {

                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            ioContext.getString(R.string.sd_msg_fueracobertura));

                    return false;

                } else {

                    poHttpConexion.subPreConnect(this);

                }

                return true;
            }

            @Override
            public void OnConnect() {

                poHttpConexion.subConnect(this);

            }

            @Override
            public void OnPostConnect() {

                poHttpConexion.subPostConnect(this);

            }

            // Ignores showProgress and leaves the whole response handling to the callback.
            @Override
            protected void subCallHttpResponse(boolean showProgress) {

                poHttpConexion.subCallHttpResponse(this);

            }
        };

        this.ioHTTPConexion.execute();

    }

    /**
     * Same hooks, built without an activity type or PROCESS.
     */
    protected void subInitializeHttpConexion(Context poContext, String psMensaje,
                                             NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {

        ioHTTPConexion = new HttpConexion(poContext, psMensaje) {

            @Override
            public boolean OnPreConnect() {

                if (!(Utilitario.fnVerSignal(ioContext))) {

                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            ioContext.getString(R.string.sd_msg_fueracobertura));

                    return false;

                } else {

                    poHttpConexion.subPreConnect(this);

                }

                return true;

            }

            @Override
            public void OnConnect() {
                poHttpConexion.subConnect(this);
            }

            @Override
            public void OnPostConnect() {

                poHttpConexion.subPostConnect(this);

            }

            @Override
            protected void subCallHttpResponse(boolean showProgress) {

                poHttpConexion.subCallHttpResponse(this);

            }

        };

        ioHTTPConexion.execute();

    }

    /**
     * Sets the context that the connection hooks read when they run.
     */
    public void attach(Context context) {

        ioContext = context;

    }

    public void detach() {

        ioContext = null;

    }

    /**
     * Callbacks for the HttpConexion stages; each receives the running connection, and
     * subPreConnect runs only when the signal check passes.
     */
    public interface NexSOAPWebServiceHTTPConexion {

        public void subPreConnect(HttpConexion httpConexion);

        public void subConnect(HttpConexion httpConexion);

        public void subPostConnect(HttpConexion httpConexion);

        public void subCallHttpResponse(HttpConexion httpConexion);

    }

    /**
     * Parameter list for one request; it is non-static, so it is created inside a SOAPWebService
     * instance, for example in a subclass, and the workers add its entries in list order.
     */
    public abstract class NexSOAPWebServiceProperty {

        private List<PropertyInfo> ioLstProperties;

        /**
         * Calls the abstract addProperties during construction, before the subclass's own field
         * initializers run, so overrides should not rely on those fields.
         */
        public NexSOAPWebServiceProperty() {

            ioLstProperties = null;

            ioLstProperties = new ArrayList<PropertyInfo>();

            addProperties();

        }

        /**
         * Keeps the given list itself and does not call addProperties; later addProperty calls
         * append to that list, or start a new one if it was null.
         */
        public NexSOAPWebServiceProperty(List<PropertyInfo> poLstProperties) {

            ioLstProperties = null;

            ioLstProperties = poLstProperties;

        }

        /**
         * Builds a PropertyInfo with name, type and value but does not add it to the list.
         */
        public PropertyInfo newPropertyInfo(String psName, Object poValue, Class<?> poClass) {

            PropertyInfo loPropertyInfo = new PropertyInfo();

            loPropertyInfo.setName(psName);

            loPropertyInfo.setType(poClass);

            loPropertyInfo.setValue(poValue);

            return loPropertyInfo;

        }

        public void addProperty(String psName, Object poValue, Class<?> poClass) {

            if (ioLstProperties == null) {

                ioLstProperties = new ArrayList<PropertyInfo>();

            }

            ioLstProperties.add(newPropertyInfo(psName, poValue, poClass));

        }

        public List<PropertyInfo> getProperties() {

            return ioLstProperties;

        }

        /**
         * Subclasses fill the list here through addProperty; only the no-argument constructor
         * calls it.
         */
        public abstract void addProperties();

    }

    /**
     * One ksoap2 type registration: a namespace and element name mapped to a Java class, with an
     * optional Marshal.
     */
    public class MappingInfo {

        private String nameSpace;

        private String name;

        private Class<?> clazz;

        private Marshal marshal;

        /**
         * Leaves marshal null, which makes the workers use the three-argument addMapping.
         */
        public MappingInfo(String nameSpace, String name, Class<?> clazz) {

            this.nameSpace = nameSpace;

            this.name = name;

            this.clazz = clazz;

            marshal = null;

        }

        public MappingInfo(String nameSpace, String name, Class<?> clazz, Marshal marshal) {

            this.nameSpace = nameSpace;

            this.name = name;

            this.clazz = clazz;

            this.marshal = marshal;

        }

        public String getNameSpace() {

            return nameSpace;

        }

        public void setNameSpace(String nameSpace) {

            this.nameSpace = nameSpace;

        }

        public String getName() {

            return name;

        }

        public void setName(String name) {

            this.name = name;

        }

        public Class<?> getClazz() {

            return clazz;

        }

        public void setClazz(Class<?> clazz) {

            this.clazz = clazz;

        }

        public Marshal getMarshal() {

            return marshal;

        }

        public void setMarshal(Marshal marshal) {

            this.marshal = marshal;

        }

    }

    /**
     * Mapping counterpart of NexSOAPWebServiceProperty with the same construction rules: the
     * no-argument constructor calls addMappings, and the list constructor keeps the given list.
     */
    public abstract class NexSOAPWebServiceMapping {

        private List<MappingInfo> ioLstMappings;

        public NexSOAPWebServiceMapping() {

            ioLstMappings = null;

            ioLstMappings = new ArrayList<MappingInfo>();

            addMappings();

        }

        public NexSOAPWebServiceMapping(List<MappingInfo> poLstMappings) {

            ioLstMappings = null;

            ioLstMappings = poLstMappings;

        }

        /**
         * Factory only; the new entry is not added to the list.
         */
        public MappingInfo newMappingInfo(String psNameSpace, String psName, Class<?> poClass) {

            return new MappingInfo(psNameSpace, psName, poClass);

        }

        public MappingInfo newMappingInfo(String psNameSpace, String psName, Class<?> poClass, Marshal poMarshal) {

            return new MappingInfo(psNameSpace, psName, poClass, poMarshal);

        }

        public void addMapping(String psNameSpace, String psName, Class<?> poClass) {

            if (ioLstMappings == null) {

                ioLstMappings = new ArrayList<MappingInfo>();

            }

            ioLstMappings.add(newMappingInfo(psNameSpace, psName, poClass));

        }

        public void addMapping(String psNameSpace, String psName, Class<?> poClass, Marshal poMarshal) {

            if (ioLstMappings == null) {

                ioLstMappings = new ArrayList<MappingInfo>();

            }

            ioLstMappings.add(newMappingInfo(psNameSpace, psName, poClass, poMarshal));

        }

        public List<MappingInfo> getMappings() {

            return ioLstMappings;

        }

        public abstract void addMappings();

    }

    /**
     * Static, so it can be created without a service instance; this class wraps all of its
     * failures in it.
     */
    public static class NexSOAPWebServiceException extends Exception {

        /**
         * Takes the given exception's message and cause; a NullPointerException built with the
         * text URL, for example, gives the message URL and a null cause.
         */
        public NexSOAPWebServiceException(Exception poException) {

            this(poException.getMessage(), poException.getCause());

        }

        public NexSOAPWebServiceException() {
            super();

        }

        public NexSOAPWebServiceException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);

        }

        public NexSOAPWebServiceException(String detailMessage) {
            super(detailMessage);

        }

        public NexSOAPWebServiceException(Throwable throwable) {
            super(throwable);

        }

    }

}
