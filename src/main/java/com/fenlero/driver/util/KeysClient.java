/*
 * Declares only public string constants, with no logic, that other classes use as shared keys and
 * marker values. Most values are the constant's own name after one shared dotted prefix, which
 * keeps them distinct from one another, while a few are short unprefixed words. Each field is a
 * static final String set from a literal, so it is a compile-time constant that the Java compiler
 * copies into every class that reads it, and a changed value only takes effect in classes
 * recompiled afterwards.
 */
package com.fenlero.driver.util;

public class KeysClient {

    public final static String KEY_EXTRA_WEB_VIEW_TITLE = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE";
    public final static String KEY_EXTRA_WEB_VIEW_URL = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL";
    public final static String KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR";

    public final static String KEY_PREFERENCE_MAP_STYLE = "com.fenlero.client.KEY_PREFERENCE_MAP_STYLE";

    public final static String KEY_COD_NEXUS_CLIENT_DEMO = "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO";

    public final static String KEY_EXTRA_FROM_DETAIL_SERVICE = "com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE";
    public final static String KEY_EXTRA_FROM_DETAIL_SERVICE_ISAIRPORT = "com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_ISAIRPORT";
    public final static String KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ISAIRPORT = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ISAIRPORT";
    public final static String KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ORI = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ORI";
    public final static String KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_DES = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_DES";
    public final static String KEY_EXTRA_DETAIL_SERVICE_TARIFA = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA";
    public final static String KEY_EXTRA_DETAIL_SERVICE_SERVICE = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE";


    public final static String KEY_SEARCH_CONDUCTOR_NO_RESPONSE = "com.fenlero.client.KEY_SEARCH_CONDUCTOR_NO_RESPONSE";
    public final static String KEY_SEARCH_CONDUCTOR_CANCELLED = "com.fenlero.client.KEY_SEARCH_CONDUCTOR_CANCELLED";
    public final static String KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO = "com.fenlero.client.KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO";

    public final static String KEY_EXTRA_FROM_SEARCH_CONDUCTOR = "com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR";


    /**
     * Unlike the prefixed keys, these two hold short plain words, so any code comparing against
     * them must match the exact text, case included.
     */
    public final static String KEY_FROM_DETAIL_SERVICE_PROCESS_ORIGIN = "ORIGIN";
    public final static String KEY_FROM_DETAIL_SERVICE_PROCESS_DESTINY = "DESTINY";

    public final static String KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS = "com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS";
    /**
     * Bare words rather than prefixed keys; with the value below they form a set of three
     * alternatives that are told apart by exact text.
     */
    public final static String KEY_DETAIL_SERVICE_ISAIRPORT_ORIGIN = "ISAIRPORT_ORIGIN";
    public final static String KEY_DETAIL_SERVICE_ISAIRPORT_DESTINY = "ISAIRPORT_DESTINY";
    /**
     * Holds the four-letter text NULL, not a Java null, so checks against it must use equals
     * rather than a null test.
     */
    public final static String KEY_DETAIL_SERVICE_ISAIRPORT_NULL = "NULL";

    public final static String KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN = "com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN";

    /**
     * Unprefixed: the value is the name with KEY_ dropped, spelled as it stands here, so callers
     * must match this exact text.
     */
    public final static String KEY_DRIVER_SHOW_DETINATION_NOTIFY = "DRIVER_SHOW_DETINATION_NOTIFY";

    public final static String KEY_PREFERENCE_IS_RATE_DRIVE = "com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE";

    public final static String KEY_ENABLE_SIGN_IN_WITH_PLACA = "ENABLE_SIGN_IN_WITH_PLACA";



}
