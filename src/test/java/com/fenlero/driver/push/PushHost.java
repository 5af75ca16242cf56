package com.fenlero.driver.push;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.SystemServiceRegistry;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.start.Host;

import org.eclipse.paho.android.service.MqttService;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the push tests (a rule: set up before each test, closed after it), with Robolectric as the
 * host: the broker and the backend running, the device's IMEI and its sounds, the services the app starts (one instance
 * each, as the system keeps them), Paho's MqttService bound to whoever binds it, and the activities the app starts.
 */
public final class PushHost extends ExternalResource {

    static final String IMEI = "356938035643809";

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<String, Integer> latestStart = new HashMap<>();
    private int startId;

    @Override
    protected void before() throws Exception {
        Seed.broker();
        Seed.host();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        for (java.lang.reflect.Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        ServiceController<? extends Service> mqtt = create(MqttService.class, new Intent(app, MqttService.class));
        services.put(MqttService.class.getName(), mqtt);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.get().onBind(new Intent(app, MqttService.class)));
    }

    /**
     * Activates seed driver BC1001 with its code, as a new user does, opens the main screen it leads to, and waits
     * for the push service to broadcast that it is connected and subscribed.
     */
    public Activity connectedMainScreen() throws Exception {
        Activity activation = Robolectric.buildActivity(ActCodigoActivacion.class).setup().get();
        ((EditText) activation.findViewById(R.id.codactivacion_edt_cod)).setText("BC1001");
        activation.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activation).getNextStartedActivity()) != null, 10000);
        Activity main = open(next[0]);
        // PushServicePaho broadcasts "connected" (1) once connected, then again as each of its two topics is subscribed.
        await(() -> shadowOf(app).getBroadcastIntents().stream().filter(intent ->
                "action.push.service.receiver.requeststatus".equals(intent.getAction())
                        && intent.getIntExtra("KEY_CURRENT_STATUS", 0) == 1).count() >= 3, 10000);
        return main;
    }

    /** Creates and shows the activity an intent names. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next activity the app asks the system to start, or null. */
    public Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Ends the app's process: the services it runs go, Paho's last, and with them the connection to the broker. */
    @Override
    protected void after() {
        ServiceController<? extends Service> mqtt = services.remove(MqttService.class.getName());
        services.values().forEach(ServiceController::destroy);
        mqtt.destroy();
        services.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Lets time pass, running the services the app starts and stopping those it stops, until the condition holds. */
    public void await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
            runServices();
        }
    }

    void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Host.settle(50);
            runServices();
        }
    }

    private void runServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // An IntentService stops itself with the id of each start it has handled: the system ends it at its latest start only.
        services.entrySet().removeIf(entry -> {
            Service service = entry.getValue().get();
            if (service instanceof IntentService ? shadowOf(service).getStopSelfId() == latestStart.get(entry.getKey())
                    : !(service instanceof MqttService) && shadowOf(service).isStoppedBySelf()) {
                entry.getValue().destroy();
                return true;
            }
            return false;
        });
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = create(Class.forName(name).asSubclass(Service.class), intent);
                services.put(name, controller);
            }
            latestStart.put(name, ++startId);
            controller.withIntent(intent).startCommand(0, startId);
        }
    }

    /**
     * Creates a service on a context of its own whose outer context is the service, as the system
     * does (views inflated by the service get the service as their context).
     */
    private <T extends Service> ServiceController<T> create(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, controller.get()));
        // The device has one location state: the service's context gets the app's LocationManager, with its fixes.
        Object fetcher = ReflectionHelpers.<Map<String, Object>>getStaticField(SystemServiceRegistry.class, "SYSTEM_SERVICE_FETCHERS").get(Context.LOCATION_SERVICE);
        ReflectionHelpers.<Object[]>getField(base, "mServiceCache")[ReflectionHelpers.<Integer>getField(fetcher, "mCacheIndex")] = app.getSystemService(Context.LOCATION_SERVICE);
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", base);
        shadowOf((TelephonyManager) base.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        return controller.create();
    }
}
