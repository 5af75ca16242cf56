/*
 * Turns the client code configured for this build into per-client feature switches. Every public
 * method reads the COD_NEXUS_CLIENT property through the private helper and compares it, by exact
 * case-sensitive text, with codes that Enums.EnumNexusClients supplies for the current Context.
 * Nothing is cached: each call reads the properties again, so calls need no set order.
 */
package com.fenlero.driver.util;

import android.content.Context;

import java.util.Properties;

import pe.com.selnelia.util.Utilitario;

public class UtilClient {
    /**
     * Returns the raw property text, or null when the key is absent; every caller dereferences the
     * result with equals, so the property must be present.
     */
    private static String fnGetCodNexusClientProperties(Context ioContext) {
        String lsReturn;

        Properties loProp = Utilitario.readProperties(ioContext);
        lsReturn = loProp.getProperty("COD_NEXUS_CLIENT");

        return lsReturn;
    }

    public static boolean fnIfClientUseServiceSms(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // A code that is unknown or empty matches neither entry and falls through to false.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.LEVEL_TAXI.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseFacebook(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientPayWithVisa(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // True for these three codes; every other configured code, listed in the enum or not,
        // gives false.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.LUDA_TAXI.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.NEXUS_TAXI.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientStatusBarDark(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // Inverted sense: these four codes give false, and any other code, including one the enum
        // does not list, gives true.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.FULL_TOUR.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.TAXI_DIRECTO.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.DEMO.getCodNexusClient(ioContext))) {
            llReturn = false;
        } else {
            llReturn = true;
        }

        return llReturn;
    }


    public static boolean fnIfClientUseVersionAlterno(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // Single-client switches such as this one differ from their neighbours only in the enum
        // entry compared and in which branch returns true.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    /**
     * Starts from SERVICIO_POR_RECALCULO_ZONAS and only OPEN_TAXI changes it, to
     * SERVICIO_POR_DISTANCIA; a FASTINY match sets the value the default already holds, so FASTINY
     * and any other code both end with the zone value.
     */
    public static Enums.ProcessService fnIfClientUseProcessService(Context ioContext) {
        Enums.ProcessService lsReturn = Enums.ProcessService.SERVICIO_POR_RECALCULO_ZONAS;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.OPEN_TAXI.getCodNexusClient(ioContext))) {
            lsReturn = Enums.ProcessService.SERVICIO_POR_DISTANCIA;
        } else if (lsCodNexusClient.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(ioContext))) {
            lsReturn = Enums.ProcessService.SERVICIO_POR_RECALCULO_ZONAS;
        }

        return lsReturn;
    }

    public static boolean fnIfClientUseOnlyOrigin(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.MOTOTAXI_SATELITAL.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseVersionCorporate(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))
                || lsCodNexusClient.equals(Enums.EnumNexusClients.FULL_TOUR.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseSplashAnimation(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.FASTINY.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseSplashStatusBarDark(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // Also inverted: only DESTINY gives false, every other code gives true.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.DESTINY.getCodNexusClient(ioContext))) {
            llReturn = false;
        } else {
            llReturn = true;
        }

        return llReturn;
    }

    public static boolean fnIfClientUsePhotoVale(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientShowDespacho(Context ioContext,int idEmpresa) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // Both conditions must hold: ALO_TAXI with idEmpresa 22 gives true, while ALO_TAXI with
        // 21, or another client with 22, gives false.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext)) && idEmpresa == 22) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }
    /**
     * Compares against a caller-supplied code instead of an enum entry; the match is exact and
     * case-sensitive, and a null client gives false because String.equals returns false for null.
     */
    public static boolean fnIfClient(Context ioContext, String client) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(client)) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseLogin(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        // True only when the configured code equals the one supplied for the NOTHING entry, so
        // configuring any named client turns this off.
        if (lsCodNexusClient.equals(Enums.EnumNexusClients.NOTHING.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientIsCustom(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.BLACKCAB.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }

    public static boolean fnIfClientUseReportError(Context ioContext) {
        boolean llReturn;

        String lsCodNexusClient = fnGetCodNexusClientProperties(ioContext);

        if (lsCodNexusClient.equals(Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))) {
            llReturn = true;
        } else {
            llReturn = false;
        }

        return llReturn;
    }
}
