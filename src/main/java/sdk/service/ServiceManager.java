/*
 * Keeps one process-wide registry of business services keyed by class name, filled when the
 * singleton is first built. Construction reports the AB mode once, then registers the init-config
 * and time services ahead of the feature services, and the LinkedHashMap keeps that order.
 * checkServices later walks the registry on a background thread. The static initialized flag makes
 * later calls return early once a walk has started.
 */
package sdk.service;

import app.device.telemetry.ReportHelper;
import app.util.helpers.Log2;

import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.TaskService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {
    public static ServiceManager instance = null;

    public static volatile boolean initialized = false;
    /**
     * Keyed by the fully qualified class name; insertion order is the order in which checkServices
     * updates the services.
     */
    public static Map<String, BaseService> services = new LinkedHashMap<>();

    public ServiceManager() {
        initServices();
    }

    public void initServices() {
        ReportHelper.reportAbModeOnce();
        registerService(InitConfigService.class);
        registerService(TimeService.class);
        registerFeatureServices(ReportHelper.getAbMode());
    }

    /**
     * Looks up by cls.getName(), so it returns null for a class that was never registered or whose
     * instantiation failed; the cast is unchecked.
     */
    public static <T extends BaseService> T getService(Class<T> cls) {
        return (T) services.get(cls.getName());
    }

    /**
     * Synchronized so that concurrent first calls build only one manager; the constructor
     * registers every service, so the first caller pays that cost.
     */
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void checkServices() {
        // Runs the config update of every registered service once, off the calling thread
        new Thread() {
            @Override
            public void run() {
                try {
                    if (ServiceManager.isInitialized()) {
                        return;
                    }
                    // Set before the loop, so a call made while the loop is still running also
                    // returns early.
                    ServiceManager.setInitialized(true);
                    for (BaseService value : ServiceManager.getServices().values()) {
                        // Each service's update is started and then waited for before the next
                        // one, so services update one at a time in registration order. An
                        // exception from any of them ends the loop and leaves the rest unchecked.
                        value.checkConfigUpdate();
                        value.waitForUpdate();
                    }
                } catch (Exception e) {
                    Log2.logError("ERROR_ServiceManager_checkService", e);
                }
            }
        }.start();
    }

    public final <T extends BaseService> void registerService(Class<T> cls) {
        try {
            // Needs a public no-argument constructor; on failure the error is logged and nothing
            // is stored. Registering the same class again replaces the earlier instance.
            services.put(cls.getName(), cls.newInstance());
        } catch (Exception e) {
            Log2.logError("ERROR_ServiceManager_registerService", e);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean setInitialized(boolean initialized) {
        ServiceManager.initialized = initialized;
        return initialized;
    }

    public static Map<String, BaseService> getServices() {
        return services;
    }

    /**
     * Runs after the init-config and time services are registered, so these services come later in
     * the update order.
     */
    public void registerFeatureServices(int abMode) {
        registerService(RedPacketServiceV3.class);
        registerService(GameDataService.class);
        registerService(WithdrawServiceV5.class);
        registerService(LuckDrawServiceV3.class);
        registerService(TaskService.class);
    }
}
