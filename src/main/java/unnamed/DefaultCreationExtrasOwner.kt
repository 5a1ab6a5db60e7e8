package unnamed

/** A view-model store owner that provides the extras new view models are created with. */
interface DefaultCreationExtrasOwner : ViewModelStoreOwner {
    val defaultViewModelCreationExtras: ContextStore
}
