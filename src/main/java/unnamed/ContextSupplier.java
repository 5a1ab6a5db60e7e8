/*
 * Returns one context chosen at construction: the given context's application context, or the
 * context itself when that is null.
 */
package unnamed;

import android.content.Context;

/** Supplies the application context. */
public final class ContextSupplier implements Provider<Context> {
    private final Context context;

    public ContextSupplier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Context get() {
        return context;
    }
}
