/*
 * Operation names shared by the HTTP tasks and the request builders; UtilRequest also uses some of
 * them as transaction types or commands.
 */
package pe.com.melvono.payulib.util;

public class Constants {

    public static final String AUTHORIZATION = "AUTHORIZATION";
    public static final String AUTHORIZATION_AND_CAPTURE = "AUTHORIZATION_AND_CAPTURE";
    public static final String CANCELLATION = "VOID";
    public static final String QUERIES = "QUERIES";
    public static final String REMOVE_TOKEN = "REMOVE_TOKEN";
    public static final String TOKENIZATION = "TOKENIZATION";

}
