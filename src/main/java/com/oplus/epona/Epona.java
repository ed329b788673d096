/*
 * Process-wide singleton that owns the provider repository, call route, snapshot and activity
 * stack tracker, exposed through static methods that delegate to the instance. The instance is
 * created lazily, and its constructor builds those four parts, so lookups work even before init.
 * Context and Application stay null until init attaches them. Init runs once: it attaches the
 * context, starts the logger and permission check, then runs the prepare hook.
 */
package com.oplus.epona;

import android.app.Application;
import android.content.Context;

import com.oplus.epona.internal.ActivityStackManager;
import com.oplus.epona.internal.LoggerSnapshot;
import com.oplus.epona.internal.ProviderRepo;
import com.oplus.epona.internal.RealCall;
import com.oplus.epona.internal.Snapshot;
import com.oplus.epona.provider.ProviderInfo;
import com.oplus.epona.utils.Logger;
import com.oplus.shield.PermissionCheck;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Epona {

    public static final Object lock = new Object();

    public static Epona instance;

    /**
     * Hook run at the end of initialization.
     */
    public static void prepare(){

    }

    /**
     * Dump the status of Epona.
     */
    public static void dump(PrintWriter writer) {
        // Delegates to the repository, which is created in the constructor, so this works before
        // init.
        Epona.getInstance().repo.dump(writer);
    }

    /**
     * Find a provider by its name.
     */
    public static DynamicProvider findProvider(String componentName) {
        return getInstance().repo.findProvider(componentName);
    }

    public static ProviderInfo getProviderInfo(String componentName) {
        return getInstance().repo.getProviderInfo(componentName);
    }

    /**
     * Get the Application.
     *
     * @return The Application object used in the current application.
     */
    public static Application getApplication() {
        // Null until init has attached a context.
        return getInstance().application;
    }

    /**
     * Get the Context.
     *
     * @return The Context object used in the current application.
     */
    public static Context getContext() {
        return getInstance().context;
    }

    /**
     * Creation happens under the shared lock so concurrent first callers get a single instance;
     * the read after the block relies on the field having been set inside it.
     */
    public static Epona getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new Epona();
            }
        }
        return instance;
    }

    public static List getRegistry() {
        return getInstance().registry;
    }

    /**
     * Initialize Epona.
     *
     * @param context A Context object.
     */
    public static void init(Context context) {
        // getAndSet makes only the first call proceed; later calls return at once, even with a
        // different context.
        if (initialized.getAndSet(true)) {
            return;
        }
        // Context must be attached before the logger and permission check start.
        Epona.getInstance().attachContext(context);
        Logger.init(context);
        PermissionCheck.getInstance().init(context);
        // Runs last so the hook sees a fully initialized Epona.
        prepare();
    }

    /**
     * The route builds the call from the request; nothing here checks that init has run.
     */
    public static RealCall obtainCall(Request request) {
        return getInstance().route.newCall(request);
    }


    public final List registry = new ArrayList<>();

    public Context context;

    public Application application;

    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public Repo repo;

    public Route route;

    public Snapshot snapshot;

    public ActivityStackManager activityStackManager;

    /**
     * Only components that need no context are built here; context-dependent setup waits for
     * attachContext.
     */
    public Epona() {
        repo = new ProviderRepo();
        route = new Route();
        snapshot = new LoggerSnapshot();
        activityStackManager = new ActivityStackManager();
    }


    public final void attachContext(Context context) {
        this.context = context;
        // An Application context is used directly; any other context yields its application
        // context, which is cast to Application.
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = (Application) context.getApplicationContext();
        }
        // Starts activity tracking; the manager ignores a null application.
        this.activityStackManager.register(this.application);
    }

}
