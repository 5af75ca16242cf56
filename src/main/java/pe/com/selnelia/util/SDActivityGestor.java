/*
 * Tracks open activities in a static stack behind a lazily created singleton, so callers can close
 * all but one activity, restart from the launch activity, or finish everything and end the
 * process. Activities are pushed with addActivity. The finishActivity methods only drop the entry,
 * while killActivity also calls finish(). The stack is created by the first addActivity call,
 * which must precede the methods that read it.
 */
package pe.com.selnelia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Stack;

public class SDActivityGestor {

    /**
     * Almacena las actividades	abiertas
     */
    private static Stack<Activity> ioStkActivity ;

    private static SDActivityGestor ioInstance ;

    /**
     * The singleton has no instance fields; all state lives in the static stack.
     */
    public static SDActivityGestor getInstance() {
        if (ioInstance==null) {
            ioInstance = new SDActivityGestor() ;
        }
        return ioInstance ;
    }

    /**
     * Agrega la actividad
     * @param poActivity
     */
    public void addActivity(Activity poActivity){
        if (ioStkActivity==null) {
            ioStkActivity = new Stack<Activity>() ;
        }
        ioStkActivity.add(poActivity) ;
    }

    /**
     * Utilizar para cerrar la actividad actual
     */
    public void finishActivity() {
        // lastElement() throws NoSuchElementException on an empty stack.
        Activity loActivity = ioStkActivity.lastElement();
        finishActivity(loActivity);
    }

    /**
     * Removes only the first equal entry and does not call finish(), so the activity itself stays
     * open.
     */
    public void finishActivity(Activity poActivity){
        if (poActivity!=null) {
            ioStkActivity.remove(poActivity);
        }
    }

    private void killActivity(Activity poActivity) {
        if (poActivity!=null) {
            ioStkActivity.remove(poActivity);
            poActivity.finish() ;
        }
    }

    /**
     * Cierra todas las actividades y deja una viva.
     * Esto se da cuando se cierra todo y en este caso solo una queda activa.
     * Recibe por parametro la instancia de la activity principal.
     */
    public void killActivityAllButThis(Activity poActivityPrincipal) {
        // Walks from the top down and stops when one entry remains. For example, [A, Main, B, C]
        // with Main kills C, then B, skips Main, then kills A, leaving [Main]. If the argument is
        // not on the stack, the bottom entry survives instead.
        for (int i=ioStkActivity.size()-1; !ioStkActivity.isEmpty() && ioStkActivity.size()>1 && i>=0;i--) {
            Activity loActivity = ioStkActivity.get(i);
            if (loActivity!=null) {
                if (loActivity!=poActivityPrincipal) {
                    killActivity(loActivity) ;
                }
            }
        }
    }

    /**
     * Reinicia la aplicacion con su actividad de inicio
     */
    public void restartApplication(Context poContext) {

        if (poContext instanceof Activity) {
            killActivityAllButThis( (Activity) poContext ) ;
        }

        // FLAG_ACTIVITY_CLEAR_TOP clears activities above the launch activity when it is already
        // in the task.
        Intent intent = poContext.getPackageManager().getLaunchIntentForPackage( poContext.getPackageName() );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        poContext.startActivity(intent) ;
    }

    /**
     * Cierra la aplicacion
     */
    public void exitApplication(Context poContext) {
        try {
            String lsPkgName = poContext.getPackageName() ;
            ActivityManager loActMgr = (ActivityManager) poContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // cerrar las actividades abiertas
            while (!ioStkActivity.isEmpty()) {
                // Each pass finishes and removes the top entry, so the loop ends when the stack is
                // empty; it expects no null entries, since one would never be removed.
                Activity loActivity = ioStkActivity.lastElement();
                if (loActivity != null) {
                    killActivity(loActivity);
                }
            }
            // Runs after every tracked activity is finished; if anything above throws, the
            // exception is logged and System.exit is not reached.
            loActMgr.restartPackage(lsPkgName);
            System.exit(0);
        } catch (Exception e) {
            Log.e("ActivityGestor","NexActivityGestor.exitApplication", e);
        }
    }

    /**
     * Cierra la aplicacion
     */
    public void exitApplication(Context poContext, boolean restartPackage) {
        try {
            // Unlike the one-argument version, restartPackage is optional and runs before the
            // activities are closed.
            if (restartPackage) {
                String lsPkgName = poContext.getPackageName() ;
                ActivityManager loActMgr = (ActivityManager) poContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                loActMgr.restartPackage(lsPkgName);
            }

            // cerrar las actividades abiertas
            while (!ioStkActivity.isEmpty()) {
                Activity loActivity = ioStkActivity.lastElement();
                if (loActivity != null) {
                    killActivity(loActivity);
                }
            }
            System.exit(0);
        } catch (Exception e) {
            Log.e("ActivityGestor","NexActivityGestor.exitApplication", e);
        }
    }


    /**
     * Obtiene la activity actual
     *
     * @return
     */
    public Activity getCurrentActivity() {
        // Most recently added activity still tracked; throws NoSuchElementException when none is.
        return ioStkActivity.lastElement();
    }
}
