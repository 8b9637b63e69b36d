/*
 * The Application subclass that boots the app. onCreate stores the instance and the config,
 * registers each service in ServiceLocator, and then calls onAppCreate on every AppService
 * collected along the way. getService is the lookup the rest of the code uses, so services can be
 * reached only after onCreate has run.
 */
package unnamed;

import android.app.Application;

import com.valdevia.pay.core.PayServiceImpl;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {
    public static BaseApp instance;
    public static final List<AppService> appServices = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The config is loaded before any service is made, so services can read AppConfig.instance
        // as soon as they exist.
        AppConfig.instance = new AppConfig(this);
        AppContext appContext = new AppContext(this);
        // Cleared first, so the list holds only services registered in this run.
        appServices.clear();
        ServiceLocator.register(ConfigService.class, new ConfigService(appContext));
        ServiceLocator.register(PrefsManager.class, new PrefsManager(this));
        ServiceLocator.register(CacheDirService.class, new CacheDirService(this));
        ServiceLocator.register(UserService.class, new UserService());
        ServiceLocator.register(HttpClient.class, new HttpClient());
        ServiceLocator.register(OneAppLogger.class, new OneAppLogger());
        ServiceLocator.register(ErrorReporter.class, new ErrorReporter());
        ServiceLocator.register(ReportService.class, new ReportService());
        ServiceLocator.register(ImLogService.class, new ImLogService());
        ServiceLocator.register(NaviOverlayManager.class, new NaviOverlayManager());
        // Router services go through reflection, and only they are added to appServices.
        registerRouterService(NaviMapManager.class);
        ServiceLocator.register(PayService.class, new PayServiceImpl());
        ServiceLocator.register(PermissionService.class, new PermissionService());
        ServiceLocator.register(ToastService.class, new ToastService());
        // Runs after every registration, in registration order, so onAppCreate can look up any
        // other service.
        for (AppService service : appServices) {
            service.onAppCreate(appContext);
        }
    }

    /** Registers a @RouterService class under each interface it names. */
    public static void registerRouterService(Class<?> type) {
        try {
            // Needs a no-argument constructor; if it is missing or fails, the error becomes an
            // IllegalStateException and stops startup.
            Object service = type.getDeclaredConstructor().newInstance();
            for (Class<?> api : type.getAnnotation(RouterService.class).interfaces()) {
                ServiceLocator.register(api, service);
            }
            // One instance is shared by every interface it is registered under.
            if (service instanceof AppService) appServices.add((AppService) service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T getService(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
