/*
 * Provider that, when asked, enables two app components through PackageUtils and then returns the
 * asset pack state listener taken from the injected provider.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

public final class AssetPackInitializer implements Provider<Object> {

    public final Provider<AssetPackStateListener> listenerProvider;

    public final Provider<Context> contextProvider;

    public AssetPackInitializer(Provider<AssetPackStateListener> listenerProvider, Provider<Context> contextProvider) {
        this.listenerProvider = listenerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        AssetPackStateListener assetPackStateListener = this.listenerProvider.get();
        // The context provider is cast to ContextSupplier, so passing any other Provider type
        // fails here with ClassCastException.
        Context context = ((ContextSupplier) this.contextProvider).get();
        PackageUtils.setComponentEnabled(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"), 4);
        PackageUtils.setComponentEnabled(context.getPackageManager(), new ComponentName(context, PlayCoreDialogWrapperActivity.class), 1);
        // The null check runs after both component changes, so a null listener still leaves those
        // components updated before failing.
        PackageUtils.checkNotNull(assetPackStateListener);
        return assetPackStateListener;
    }
}
