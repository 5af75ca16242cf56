/*
 * Builds the request object for each gateway operation from the caller's plain data object, with
 * one static method per operation. Each method returns a freshly built object graph that the HTTP
 * tasks, such as the tokenization tasks, hand to HttpConnection. Every builder sets language "es"
 * and the same merchant credentials. The cancellation, authorization, capture and query builders
 * also set the test flag from BuildConfig, while the token create and remove builders do not. The
 * authorization and capture builders nest request, transaction and order, attach buyer and
 * additional values to the order, and sign the order only after those are attached. Currency,
 * country, payment method and client address are fixed in code.
 */
package pe.com.melvono.payulib.util;

import pe.com.melvono.payulib.BuildConfig;
import pe.com.melvono.payulib.bean.authorization.PayURequestAuthorization;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUAdditionalValues;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUBuyer;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUCreditCard;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUExtraParameters;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUOrder;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUPayer;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUShippingAddress;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTXTAX;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTXTAXRETURNBASE;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTXVALUE;
import pe.com.melvono.payulib.bean.authorization.requestAuthorization.PayUTransaction;
import pe.com.melvono.payulib.bean.authorization_capture.PayURequestAuthorizationCapture;
import pe.com.melvono.payulib.bean.cancellation.PayURequestCancellation;
import pe.com.melvono.payulib.bean.common.PayUMerchant;
import pe.com.melvono.payulib.bean.queries.PayURequestQueries;
import pe.com.melvono.payulib.bean.queries.requestQueries.PayUDetails;
import pe.com.melvono.payulib.bean.tokenization.PayURequestTokenization;
import pe.com.melvono.payulib.bean.tokenization.requestTokenization.PayUCreditCardToken;
import pe.com.melvono.payulib.bean.tokenization_delete.PayURequestTokenizationDelete;
import pe.com.melvono.payulib.bean.tokenization_delete.request.PayURemoveCreditCardToken;
import pe.com.melvono.payulib.client.authorization.PayUDataAuthorization;
import pe.com.melvono.payulib.client.authorization_capture.PayUDataAuthorizationCapture;
import pe.com.melvono.payulib.client.cancellation.PayUDataCancellation;
import pe.com.melvono.payulib.client.queries.PayUDataQueries;
import pe.com.melvono.payulib.client.tokenization.PayUDataTokenization;
import pe.com.melvono.payulib.client.tokenization_delete.PayUDataTokenizationDelete;

public class UtilRequest {

    /**
     * Builds a void request for an earlier transaction: only the parent transaction id and the
     * order id come from the input, and no amount, payer or card is sent.
     */
    public static PayURequestCancellation getPayURequestCancellation(PayUDataCancellation payUDataAuthorization) {
        PayURequestCancellation payURequest = new PayURequestCancellation();
        payURequest.setLanguage("es");
        payURequest.setCommand("SUBMIT_TRANSACTION");
        payURequest.setTest(BuildConfig.test);

        PayUMerchant payUMerchant = new PayUMerchant();
        // Merchant credentials are the same literal values in all six builders, so a change here
        // must be repeated in each.
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayUTransaction payUTransaction = new PayUTransaction();
        payUTransaction.setIpAddress("127.0.0.1");
        // Constants.CANCELLATION holds "VOID", so VOID is the transaction type sent.
        payUTransaction.setType(Constants.CANCELLATION);
        payUTransaction.setParentTransactionId(payUDataAuthorization.getIdTransaction());

        PayUOrder payUOrder = new PayUOrder();
        payUOrder.setId(payUDataAuthorization.getIdOrder());
        payUTransaction.setOrder(payUOrder);

        payURequest.setTransaction(payUTransaction);
        return payURequest;
    }

    /**
     * Builds a one-off card authorization. The full card number, security code, expiration date
     * and name come straight from the input, the payment method is fixed to VISA and the country
     * to PE, and the amount is in PEN.
     */
    public static PayURequestAuthorization getPayURequestAuthorization(PayUDataAuthorization payUDataAuthorization) {

        PayURequestAuthorization payURequest = new PayURequestAuthorization();
        payURequest.setLanguage("es");
        payURequest.setCommand("SUBMIT_TRANSACTION");
        // The test flag follows BuildConfig.test, so its value depends on the build variant.
        payURequest.setTest(BuildConfig.test);

        PayUMerchant payUMerchant = new PayUMerchant();
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayUTransaction payUTransaction = new PayUTransaction();
        payUTransaction.setIpAddress("127.0.0.1");
        payUTransaction.setType(Constants.AUTHORIZATION);
        payUTransaction.setPaymentMethod("VISA");
        payUTransaction.setPaymentCountry("PE");

        PayUOrder payUOrder = new PayUOrder();
        payUOrder.setAccountId("YOUR_ACCOUNT_ID");
        payUOrder.setReferenceCode(payUDataAuthorization.getOrderReferenceCode());
        payUOrder.setDescription(payUDataAuthorization.getOrderDescription());
        payUOrder.setLanguage("es");

        PayUAdditionalValues payUAdditionalValues = new PayUAdditionalValues();

        PayUTXVALUE payUTXVALUE = new PayUTXVALUE();
        // The order value arrives as a string; for example, "25.50" becomes 25.5. A non-numeric
        // string throws NumberFormatException and null throws NullPointerException, so the builder
        // fails before any request is returned.
        payUTXVALUE.setValue(Double.parseDouble(payUDataAuthorization.getOrderValue()));
        payUTXVALUE.setCurrency("PEN");
        payUAdditionalValues.setTXVALUE(payUTXVALUE);

        // Tax and tax return base are always sent as zero, in the same currency as the value.
        PayUTXTAX payUTXTAX = new PayUTXTAX();
        payUTXTAX.setValue(0);
        payUTXTAX.setCurrency("PEN");
        payUAdditionalValues.setTXTAX(payUTXTAX);

        PayUTXTAXRETURNBASE payUTXTAXRETURNBASE = new PayUTXTAXRETURNBASE();
        payUTXTAXRETURNBASE.setValue(0);
        payUTXTAXRETURNBASE.setCurrency("PEN");
        payUAdditionalValues.setTXTAXRETURNBASE(payUTXTAXRETURNBASE);

        PayUBuyer payUBuyer = new PayUBuyer();
        payUBuyer.setContactPhone(payUDataAuthorization.getContactPhone());
        payUBuyer.setDniNumber(payUDataAuthorization.getContactDNI());
        payUBuyer.setEmailAddress(payUDataAuthorization.getContactEmail());
        payUBuyer.setFullName(payUDataAuthorization.getContactFullName());
        payUBuyer.setMerchantBuyerId(payUDataAuthorization.getContactId());
        // No shipping address is sent for a plain authorization, unlike in the capture builder.
        payUBuyer.setShippingAddress(null);
        payUOrder.setPayUBuyer(payUBuyer);

        payUOrder.setAdditionalValues(payUAdditionalValues);
        // Convert.getSignature receives the order after its reference code, description, buyer and
        // additional values are attached; anything changed on the order after this call is not
        // seen by it.
        payUOrder.setSignature(Convert.getSignature(payUOrder));
        payUTransaction.setOrder(payUOrder);

        // The payer repeats the buyer's contact fields and uses the same contact id as merchant
        // payer id.
        PayUPayer payUPayer = new PayUPayer();
        payUPayer.setMerchantPayerId(payUDataAuthorization.getContactId());
        payUPayer.setFullName(payUDataAuthorization.getContactFullName());
        payUPayer.setEmailAddress(payUDataAuthorization.getContactEmail());
        payUPayer.setContactPhone(payUDataAuthorization.getContactPhone());
        payUPayer.setDniNumber(payUDataAuthorization.getContactDNI());
        payUTransaction.setPayer(payUPayer);

        PayUCreditCard payUCreditCard = new PayUCreditCard();
        payUCreditCard.setNumber(payUDataAuthorization.getCardNumber());
        payUCreditCard.setSecurityCode(payUDataAuthorization.getCardSecurityCode());
        payUCreditCard.setExpirationDate(payUDataAuthorization.getCardExpirationDate());
        payUCreditCard.setName(payUDataAuthorization.getCardName());
        payUTransaction.setCreditCard(payUCreditCard);

        PayUExtraParameters payUExtraParameters = new PayUExtraParameters();
        // The installment count is fixed at 1 for every authorization.
        payUExtraParameters.setINSTALLMENTSNUMBER(1);
        payUTransaction.setExtraParameters(payUExtraParameters);

        payURequest.setTransaction(payUTransaction);
        return payURequest;
    }

    /**
     * Builds a token removal request whose command itself is REMOVE_TOKEN, with no test flag set.
     * The token id, together with the contact id sent as payer id, identifies the card to remove.
     */
    public static PayURequestTokenizationDelete getPayURequestTokenizationDelete(
            PayUDataTokenizationDelete payUDataTokenizationDelete) {
        PayURequestTokenizationDelete payURequest = new PayURequestTokenizationDelete();
        payURequest.setLanguage("es");
        payURequest.setCommand(Constants.REMOVE_TOKEN);

        PayUMerchant payUMerchant = new PayUMerchant();
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayURemoveCreditCardToken payURemoveCreditCardToken = new PayURemoveCreditCardToken();
        payURemoveCreditCardToken.setCreditCardTokenId(payUDataTokenizationDelete.getCardTokenId());
        payURemoveCreditCardToken.setPayerId(payUDataTokenizationDelete.getContactId());
        payURequest.setRemoveCreditCardToken(payURemoveCreditCardToken);

        return payURequest;
    }

    /**
     * Builds an authorization-and-capture charge against a stored card token rather than a card
     * number. It otherwise follows the authorization builder: fixed VISA, PE and PEN, zero taxes,
     * one installment, and a signed order. Unlike that builder, it also sends a shipping address
     * built from the contact street.
     */
    public static PayURequestAuthorizationCapture getPayURequestAuthorizationCapture(
            PayUDataAuthorizationCapture payUDataAuthorizationCapture) {

        PayURequestAuthorizationCapture payURequest = new PayURequestAuthorizationCapture();
        payURequest.setLanguage("es");
        payURequest.setCommand("SUBMIT_TRANSACTION");
        payURequest.setTest(BuildConfig.test);

        PayUMerchant payUMerchant = new PayUMerchant();
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayUTransaction payUTransaction = new PayUTransaction();
        payUTransaction.setIpAddress("127.0.0.1");
        payUTransaction.setType(Constants.AUTHORIZATION_AND_CAPTURE);
        payUTransaction.setPaymentMethod("VISA");
        payUTransaction.setPaymentCountry("PE");

        PayUOrder payUOrder = new PayUOrder();
        payUOrder.setAccountId("YOUR_ACCOUNT_ID");
        payUOrder.setReferenceCode(payUDataAuthorizationCapture.getOrderReferenceCode());
        payUOrder.setDescription(payUDataAuthorizationCapture.getOrderDescription());
        payUOrder.setLanguage("es");

        PayUAdditionalValues payUAdditionalValues = new PayUAdditionalValues();

        PayUTXVALUE payUTXVALUE = new PayUTXVALUE();
        payUTXVALUE.setValue(Double.parseDouble(payUDataAuthorizationCapture.getOrderValue()));
        payUTXVALUE.setCurrency("PEN");
        payUAdditionalValues.setTXVALUE(payUTXVALUE);

        PayUTXTAX payUTXTAX = new PayUTXTAX();
        payUTXTAX.setValue(0);
        payUTXTAX.setCurrency("PEN");
        payUAdditionalValues.setTXTAX(payUTXTAX);

        PayUTXTAXRETURNBASE payUTXTAXRETURNBASE = new PayUTXTAXRETURNBASE();
        payUTXTAXRETURNBASE.setValue(0);
        payUTXTAXRETURNBASE.setCurrency("PEN");
        payUAdditionalValues.setTXTAXRETURNBASE(payUTXTAXRETURNBASE);

        PayUBuyer payUBuyer = new PayUBuyer();
        payUBuyer.setContactPhone(payUDataAuthorizationCapture.getContactPhone());
        payUBuyer.setDniNumber(payUDataAuthorizationCapture.getContactDNI());
        payUBuyer.setEmailAddress(payUDataAuthorizationCapture.getContactEmail());
        payUBuyer.setFullName(payUDataAuthorizationCapture.getContactFullName());
        payUBuyer.setMerchantBuyerId(payUDataAuthorizationCapture.getContactId());

        // City and country are fixed; only the street comes from the input.
        PayUShippingAddress payUShippingAddress = new PayUShippingAddress();
        payUShippingAddress.setCity("Lima");
        payUShippingAddress.setCountry("PE");
        // Streets up to 100 characters go whole into street2; longer ones are split at 100
        try {
            // For a 130-character street, street1 gets characters 0 to 99 and street2 gets the
            // last 30. For a 60-character street, substring(0, 100) throws
            // StringIndexOutOfBoundsException before street1 is set, so street1 stays unset and
            // the catch stores all 60 characters in street2. A null street throws
            // NullPointerException here, and the catch stores null in street2.
            payUShippingAddress.setStreet1(payUDataAuthorizationCapture.getContactStreet().substring(0, 100));
            payUShippingAddress.setStreet2(payUDataAuthorizationCapture.getContactStreet().substring(100, payUDataAuthorizationCapture.getContactStreet().length()));
        } catch (Exception e) {
            payUShippingAddress.setStreet2(payUDataAuthorizationCapture.getContactStreet());
        }
        payUBuyer.setShippingAddress(payUShippingAddress);

        payUOrder.setPayUBuyer(payUBuyer);

        payUOrder.setAdditionalValues(payUAdditionalValues);
        // As in the authorization builder, signing happens after the buyer (with its shipping
        // address) and the additional values are attached to the order.
        payUOrder.setSignature(Convert.getSignature(payUOrder));
        payUTransaction.setOrder(payUOrder);

        PayUPayer payUPayer = new PayUPayer();
        payUPayer.setMerchantPayerId(payUDataAuthorizationCapture.getContactId());
        payUPayer.setFullName(payUDataAuthorizationCapture.getContactFullName());
        payUPayer.setEmailAddress(payUDataAuthorizationCapture.getContactEmail());
        payUPayer.setContactPhone(payUDataAuthorizationCapture.getContactPhone());
        payUPayer.setDniNumber(payUDataAuthorizationCapture.getContactDNI());
        payUTransaction.setPayer(payUPayer);

        // The card is identified by token id; no card number or expiration date is set.
        payUTransaction.setCreditCardTokenId(payUDataAuthorizationCapture.getCardTokenId());

        PayUCreditCard payUCreditCard = new PayUCreditCard();
        // The card object carries only these two fields: processing without CVV2 set to true and a
        // fixed security code of "000".
        payUCreditCard.setProcessWithoutCvv2(true);
        payUCreditCard.setSecurityCode("000");
        payUTransaction.setCreditCard(payUCreditCard);

        PayUExtraParameters payUExtraParameters = new PayUExtraParameters();
        payUExtraParameters.setINSTALLMENTSNUMBER(1);
        payUTransaction.setExtraParameters(payUExtraParameters);

        payURequest.setTransaction(payUTransaction);
        return payURequest;
    }

    /**
     * Builds an order lookup by reference code: the command is ORDER_DETAIL_BY_REFERENCE_CODE, the
     * details hold only the reference code from the input, and no transaction is attached.
     */
    public static PayURequestQueries getPayURequestQueries(PayUDataQueries payUDataQueries) {
        PayURequestQueries payURequest = new PayURequestQueries();
        payURequest.setLanguage("es");
        payURequest.setCommand("ORDER_DETAIL_BY_REFERENCE_CODE");
        payURequest.setTest(BuildConfig.test);

        PayUMerchant payUMerchant = new PayUMerchant();
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayUDetails payUDetails = new PayUDetails();
        payUDetails.setReferenceCode(payUDataQueries.getReferenceCode());
        payURequest.setDetails(payUDetails);

        return payURequest;
    }

    /**
     * Builds a token creation request for a card, with command CREATE_TOKEN and no test flag. The
     * payer id, card name, number and expiration date come from the input, while the payment
     * method is fixed to VISA. No security code is sent.
     */
    public static PayURequestTokenization getPayURequestTokenization(PayUDataTokenization payUDataTokenization) {
        PayURequestTokenization payURequest = new PayURequestTokenization();
        payURequest.setLanguage("es");
        payURequest.setCommand("CREATE_TOKEN");

        PayUMerchant payUMerchant = new PayUMerchant();
        payUMerchant.setApiKey("YOUR_API_KEY");
        payUMerchant.setApiLogin("YOUR_API_LOGIN");
        payURequest.setMerchant(payUMerchant);

        PayUCreditCardToken payUCreditCardToken = new PayUCreditCardToken();
        // The contact id becomes the payer id, matching what the removal builder sends as payer id
        // for a token.
        payUCreditCardToken.setPayerId(payUDataTokenization.getContactId());
        payUCreditCardToken.setName(payUDataTokenization.getCardName());
        payUCreditCardToken.setPaymentMethod("VISA");
        payUCreditCardToken.setNumber(payUDataTokenization.getCardNumber());
        payUCreditCardToken.setExpirationDate(payUDataTokenization.getCardExpirationDate());
        payURequest.setCreditCardToken(payUCreditCardToken);

        return payURequest;
    }

}
