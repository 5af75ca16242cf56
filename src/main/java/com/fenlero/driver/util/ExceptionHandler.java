package com.fenlero.driver.util;

import android.content.Context;
import android.util.Log;

/**
 * The application's handler for uncaught exceptions. It logs the failure with the thread it
 * happened on and the application's name, then hands it to the handler that was the default
 * before it (crash reporting, then the system), so the crash is still reported and ends the
 * process as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context ioContext;
    private final Thread.UncaughtExceptionHandler ioDefaultHandler;

    public ExceptionHandler(Context poContext) {
        this.ioContext = poContext;
        this.ioDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(getClass().getSimpleName(), "Error no controlado en " + ioContext.getPackageName()
                + " [" + thread.getName() + "]: " + Log.getStackTraceString(throwable));
        if (ioDefaultHandler != null) {
            ioDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
