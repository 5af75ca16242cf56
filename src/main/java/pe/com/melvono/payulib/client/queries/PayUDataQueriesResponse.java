/*
 * Gathers the result of a query: a list of PayUPayload entries, each with an id and two state
 * strings, plus a payment flag and an error message. Callers set the list, then read it whole or
 * take its head through getLastPayUPayload. toString prints the header fields, then each entry
 * between separator lines.
 */
package pe.com.melvono.payulib.client.queries;

import java.util.List;

public class PayUDataQueriesResponse {
    /**
     * Holds the caller's list reference as given, so later changes to that list show through this
     * object, and it may be null or empty.
     */
    private List<PayUPayload> lstPayUPayload;
    private Boolean isPayment;
    private String messageError;

    /*
    *
    * Inicio Payload
    * */
    public static class PayUPayload {
        private String idPayload;
        private String messageState;
        private String state;

        /*
        *
        * Inicio Getters y Setters
        * */

        public String getIdPayload() {
            return idPayload;
        }

        public void setIdPayload(String idPayload) {
            this.idPayload = idPayload;
        }

        public String getMessageState() {
            return messageState;
        }

        public void setMessageState(String messageState) {
            this.messageState = messageState;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /*
         *
         * Fin Getters y Setters
         * */


        @Override
        public String toString() {
            // Every line, the last included, ends in a newline, so the outer toString can append
            // its separator right after this output.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("idPayload = " + idPayload).append("\n");
            stringBuilder.append("messageState = " + messageState).append("\n");
            stringBuilder.append("state = " + state).append("\n");

            return stringBuilder.toString();
        }
    }

    /*
     *
     * Fin Payload
     *
     * */

    /*
     *
     * Inicio Getters y Setters
     * */

    public String getMessageError() {
        return messageError;
    }

    public Boolean isPayment() {
        return isPayment;
    }

    public void setPayment(Boolean payment) {
        isPayment = payment;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    public List<PayUPayload> getLstPayUPayload() {
        return lstPayUPayload;
    }

    public void setLstPayUPayload(List<PayUPayload> lstPayUPayload) {
        this.lstPayUPayload = lstPayUPayload;
    }

    public PayUPayload getLastPayUPayload() {
        // Returns the entry at index 0, or null when the list is null or empty. For a list [a, b]
        // this yields a, so the order in which the list was built decides the result.
        return (getLstPayUPayload() != null && getLstPayUPayload().size() > 0) ? getLstPayUPayload().get(0) : null;
    }

    /*
     *
     * Fin Getters y Setters
     * */

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("isPayment = " + isPayment).append("\n");
        stringBuilder.append("messageError = " + messageError).append("\n");

        stringBuilder.append("############").append("\n");

        // With a null list the output ends after the first separator. Each entry is followed by
        // its own separator, so two entries give three separator lines in all.
        if (getLstPayUPayload() != null) {
            for (PayUPayload p : getLstPayUPayload()) {
                stringBuilder.append(p.toString());
                stringBuilder.append("############").append("\n");
            }
        }

        return stringBuilder.toString();
    }
}
