package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;

/**
 * Interface marking that the implementing type has a ViewModelStore.
 */
public interface ViewModelStoreOwner {

    /**
     * Returns owned ViewModelStore
     * @return a ViewModelStore
     */
    @NonNull
    ViewModelStore getViewModelStore();
}
