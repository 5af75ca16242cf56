/*
 * Empty public class in the connection package; it declares no members.
 */
package pe.com.selnelia.conection;

public class HttpConexionService {
}
