package pe.com.melvono.payulib.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUOrder;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTXVALUE;

public class Convert {

    /**
     * MD5 in hex of "apiKey~accountId~referenceCode~value~currency", the value as the request
     * sends it (TX_VALUE). The order's reference code and additional values must be set.
     */
    public static String getSignature(PayUOrder payUOrder) {
        PayUTXVALUE payUTXVALUE = payUOrder.getAdditionalValues().getTXVALUE();
        String text = "YOUR_API_KEY~" + payUOrder.getAccountId() + "~" + payUOrder.getReferenceCode()
                + "~" + payUTXVALUE.getValue() + "~" + payUTXVALUE.getCurrency();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
