package unnamed

/**
 * Owners without default creation extras get ContextStore.EmptyContextStore.EMPTY, never null.
 */
fun getViewModelExtras(owner: ViewModelStoreOwner): ContextStore =
    if (owner is DefaultCreationExtrasOwner) {
        owner.defaultViewModelCreationExtras
    } else {
        ContextStore.EmptyContextStore.EMPTY
    }
