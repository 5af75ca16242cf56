/*
 * Decides which client build is running by comparing the COD_NEXUS_CLIENT entry of the properties
 * read through Utilitario with a client's code from Enums.EnumNexusClients. The public checks
 * cover BLACKCAB and DELCORP_EXPRESS, and each call reads the properties again.
 */
package com.fenlero.driver.util;

import android.content.Context;

import java.util.Properties;

import pe.com.selnelia.util.Utilitario;

public class Client {

    private static String fnGetCodNexusClientProperties(Context ioContext) {
        Properties loProperties = Utilitario.readProperties(ioContext);
        // The key is the enum constant's name, and Properties.getProperty returns null when that
        // key is absent.
        String codNexusClientProp = loProperties.getProperty(
                Enums.ParamProperties.COD_NEXUS_CLIENT.toString()
        );

        return codNexusClientProp;
    }

    private static boolean fnIfClientIsCustom(Context ioContext, Enums.EnumNexusClients client) {
        String codNexusClientProp = Client.fnGetCodNexusClientProperties(ioContext);
        boolean response;
        // The property must be present, since equals is called on it. The match is exact and
        // case-sensitive, so "NXVBLACKCAB" matches BLACKCAB only.
        if (codNexusClientProp.equals(client.getCodNexusClient(ioContext))){
            response = true;
        } else {
            response = false;
        }
        return response;
    }

    public static boolean fnIfClientIsBlackCab(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.BLACKCAB);
    }

    public static boolean fnIfClientIsDelcorpExpress(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.DELCORP_EXPRESS);
    }

}
