/*
 * Translates payment status codes into Spanish description texts through three lookup tables. The
 * constructor fills a response-code table, a transaction-state table and an order-state table,
 * each a new HashMap per instance. The three getters read them by exact, case-sensitive key, and a
 * key that was not loaded yields null. The two enums give typed names whose name() strings match
 * keys in those tables. A static map is shared by every instance and is not filled by the
 * constructor.
 */
package pe.com.melvono.payulib.util;

import java.util.HashMap;

public class UtilResponse {
	
	/**
	 * Every constant's name() is a key in the response-code table, so
	 * EnumResponseCode.APPROVED.name() resolves to the approval text; codes without a constant,
	 * such as INSUFFICIENT_FUNDS, must be looked up by their literal string.
	 */
	public enum EnumResponseCode {
	    ERROR,
	    INTERNAL_PAYMENT_PROVIDER_ERROR,
	    APPROVED,
	    PAYMENT_NETWORK_NO_CONNECTION,
	    PAYMENT_NETWORK_NO_RESPONSE,
	}
	
	/**
	 * CAPTURED.name() matches the CAPTURED key of the order-state table, not a key of the
	 * transaction-state table.
	 */
	public enum EnumStatusOrder {
		CAPTURED,
	}
	
	/**
	 * Package-private and non-final, so code in the same package can read or replace these tables;
	 * they stay null until the constructor runs its loaders.
	 */
	HashMap<String, String> mapParamsResponse;
	HashMap<String, String> mapParamsStateTransaction;
	HashMap<String, String> mapParamsStateOrder;
	/**
	 * Static, so one map is created at class load and shared by all instances, independent of the
	 * constructor.
	 */
	public static HashMap<String, String> mapParamsStateReintent = new HashMap<String, String>();
	
	/**
	 * The three loaders touch separate fields, so their order does not matter; each construction
	 * builds fresh maps.
	 */
	public UtilResponse(){
		loadStateTransaction();
		loadResponseCode();
		loadStateOrder();
	}
	
	/**
	 * Returns null for an unknown or null key, because HashMap accepts a null key and simply finds
	 * no entry, so callers must handle null.
	 */
	public String getParamsResponse(String psKey){
		return mapParamsResponse.get(psKey);
	}
	
	public String getStateTransaction(String psKey){
		return mapParamsStateTransaction.get(psKey);
	}
	
	public String getStateOrder(String psKey){
		return mapParamsStateOrder.get(psKey);
	}
	
	/**
	 * ERROR and APPROVED use the enum names while the rest are literals; a second put with the
	 * same key would overwrite the earlier text.
	 */
	private void loadResponseCode(){
		mapParamsResponse = new HashMap<String, String>();
		mapParamsResponse.put(EnumResponseCode.ERROR.name(), "Ocurrió un error general.");
		mapParamsResponse.put(EnumResponseCode.APPROVED.name(), "La transacción fue aprobada.");
		mapParamsResponse.put("ANTIFRAUD_REJECTED", "La transacción fue rechazada por el sistema anti-fraude.");
		mapParamsResponse.put("PAYMENT_NETWORK_REJECTED", "La red financiera rechazó la transacción.");
		mapParamsResponse.put("ENTITY_DECLINED", "La transacción fue declinada por el banco o por la red financiera debido a un error.");
		mapParamsResponse.put("INTERNAL_PAYMENT_PROVIDER_ERROR", "Ocurrió un error en el sistema intentando procesar el pago.");
		mapParamsResponse.put("INACTIVE_PAYMENT_PROVIDER", "El proveedor de pagos no se encontraba activo.");
		mapParamsResponse.put("DIGITAL_CERTIFICATE_NOT_FOUND", "La red financiera reportó un error en la autenticación.");
		mapParamsResponse.put("INVALID_EXPIRATION_DATE_OR_SECURITY_CODE", "El código de seguridad o la fecha de expiración estaba inválido.");
		mapParamsResponse.put("INVALID_RESPONSE_PARTIAL_APPROVAL", "Tipo de respuesta no válida. La entidad aprobó parcialmente la transacción y debe ser cancelada automáticamente por el sistema.");
		mapParamsResponse.put("INSUFFICIENT_FUNDS", "La cuenta no tenía fondos suficientes.");
		mapParamsResponse.put("CREDIT_CARD_NOT_AUTHORIZE_FOR_INTERNET_TRANSACTIONS", "La tarjeta de crédito no estaba autorizada para transacciones por Internet.");
		mapParamsResponse.put("INVALID_TRANSACTION", "La red financiera reportó que la transacción fue inválida.");
		mapParamsResponse.put("INVALID_CARD", "La tarjeta es inválida.");
		mapParamsResponse.put("EXPIRED_CARD", "La tarjeta ya e\txpiró.");
		mapParamsResponse.put("RESTRICTED_CARD", "La tarjeta presenta una restricción.");
		mapParamsResponse.put("CONTACT_THE_ENTITY", "Debe contactar al banco.");
		mapParamsResponse.put("REPEAT_TRANSACTION", "Se debe repetir la transacción.");
		mapParamsResponse.put("ENTITY_MESSAGING_ERROR", "La red financiera reportó un error de comunicaciones con el banco.");
		mapParamsResponse.put("BANK_UNREACHABLE", "El banco no se encontraba disponible.");
		mapParamsResponse.put("EXCEEDED_AMOUNT", "La transacción excede un monto establecido por el banco.");
		mapParamsResponse.put("NOT_ACCEPTED_TRANSACTION", "La transacción no fue aceptada por el banco por algún motivo.");
		mapParamsResponse.put("ERROR_CONVERTING_TRANSACTION_AMOUNTS", "Ocurrió un error convirtiendo los montos a la moneda de pago.");
		mapParamsResponse.put("EXPIRED_TRANSACTION", "La transacción expiró.");
		mapParamsResponse.put("PENDING_TRANSACTION_REVIEW", "La transacción fue detenida y debe ser revisada, esto puede ocurrir por filtros de seguridad.");
		mapParamsResponse.put("PENDING_TRANSACTION_CONFIRMATION", "La transacción está pendiente de ser confirmada.");
		mapParamsResponse.put("PENDING_TRANSACTION_TRANSMISSION", "La transacción está pendiente para ser trasmitida a la red financiera. Normalmente esto aplica para transacciones con medios de pago en efectivo.");
		mapParamsResponse.put("PAYMENT_NETWORK_BAD_RESPONSE", "El mensaje retornado por la red financiera es inconsistente.");
		mapParamsResponse.put("PAYMENT_NETWORK_NO_CONNECTION", "No se pudo realizar la conexión con la red financiera.");
		mapParamsResponse.put("PAYMENT_NETWORK_NO_RESPONSE", "La red financiera no respondió.");
	}
	
	/**
	 * APPROVED and ERROR also appear in the response-code table, and DECLINED in the order-state
	 * table, each with different wording, so the getter chosen decides which text a code gets.
	 */
	private void loadStateTransaction(){
		mapParamsStateTransaction = new HashMap<String, String>();
		mapParamsStateTransaction.put("APPROVED", "Transacción aprobada");
		mapParamsStateTransaction.put("DECLINED", "Transacción rechazada");
		mapParamsStateTransaction.put("ERROR", "Error procesando la transacción");
		mapParamsStateTransaction.put("EXPIRED", "Transacción expirada");
		mapParamsStateTransaction.put("PENDING", "Transacción pendiente o en validación");
		mapParamsStateTransaction.put("SUBMITTED", "Transacción enviada a la entidad financiera y por algún motivo no terminó su procesamiento.");
	}
	
	/**
	 * Each entry describes the order by its last transaction, which keeps order status separate
	 * from the per-transaction states above.
	 */
	private void loadStateOrder(){
		mapParamsStateOrder = new HashMap<String, String>();
		mapParamsStateOrder.put("NEW", "La orden se acaba de crear en el sistema.");
		mapParamsStateOrder.put("IN_PROGRESS", "La orden está siendo procesada.");
		mapParamsStateOrder.put("AUTHORIZED", "La última transacción de la orden fue una autorización aprobada.");
		mapParamsStateOrder.put("CAPTURED", "La última transacción de la orden fue una captura aprobada.");
		mapParamsStateOrder.put("CANCELLED", "La última transacción de la orden fue una cancelación aprobada.");
		mapParamsStateOrder.put("DECLINED", "La última transacción de la orden fue declinada.");
		mapParamsStateOrder.put("REFUNDED", "La última transacción de la orden fue un rembolso aprobado.");
	}
}
