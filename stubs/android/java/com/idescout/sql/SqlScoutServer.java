/*
 * Plain stand-in for SqlScoutServer, a debugging aid that lets a desktop tool browse the app's
 * databases: no server is opened; create() only records which package asked.
 */
package com.idescout.sql;

import android.content.Context;

public final class SqlScoutServer {

    private final String packageName;

    private SqlScoutServer(String packageName) {
        this.packageName = packageName;
    }

    public static SqlScoutServer create(Context context, String packageName) {
        return new SqlScoutServer(packageName);
    }
}
