/*
 * Keeps one process-wide MlKitContext whose ComponentRuntime supplies ML Kit components.
 * initialize must run before getInstance or getComponent. It creates the instance under LOCK and
 * discovers component registrars through MlKitComponentDiscoveryService for the application
 * context. It then registers that Context and the instance itself as components and starts eager
 * components. getInstance and getComponent throw IllegalStateException when that order is broken.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.List;

@KeepForSdk
public class MlKitContext {
    /**
     * Guards reads and writes of instance in initialize and getInstance.
     */
    public static final Object LOCK = new Object();

    public static MlKitContext instance;
    public ComponentRuntime componentRuntime;

    public static MlKitContext initialize(Context context) {
        synchronized (LOCK) {
            // A second call fails here, because instance is already set, so only one MlKitContext
            // is ever created.
            Preconditions.checkState(instance == null, "MlKitContext is already initialized");
            MlKitContext mlKitContext = new MlKitContext();
            instance = mlKitContext;
            Context applicationContext = toApplicationContext(context);
            List<Provider<ComponentRegistrar>> registrars = ComponentDiscovery.forContext(applicationContext, MlKitComponentDiscoveryService.class).discoverLazy();
            // Registrars are passed as providers for lazy registration. The Context and
            // MlKitContext components let other components receive them as dependencies.
            ComponentRuntime runtime = ComponentRuntime.builder(TaskExecutors.MAIN_THREAD).addLazyComponentRegistrars(registrars).addComponent(Component.of(applicationContext, Context.class)).addComponent(Component.of(mlKitContext, MlKitContext.class)).build();
            mlKitContext.componentRuntime = runtime;
            runtime.initializeEagerComponents(true);
            return instance;
        }
    }

    public static Context toApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        return applicationContext == null ? context : applicationContext;
    }

    @KeepForSdk
    public static MlKitContext getInstance() {
        MlKitContext context;
        synchronized (LOCK) {
            Preconditions.checkState(instance != null, "MlKitContext has not been initialized");
            context = Preconditions.checkNotNull(instance);
        }
        return context;
    }

    @KeepForSdk
    public <T> T getComponent(Class<T> cls) {
        // Only the object currently held in instance may resolve components; any other
        // MlKitContext fails this check.
        Preconditions.checkState(instance == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(this.componentRuntime);
        return (T) this.componentRuntime.get(cls);
    }

    @KeepForSdk
    public Context getApplicationContext() {
        // Resolves the Context registered as a component in initialize.
        return getComponent(Context.class);
    }
}
