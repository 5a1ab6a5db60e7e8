package unnamed

/** Delivers focus requests, e.g. from taps on the preview. */
interface FocalRequestSource {
    fun setListener(listener: (FocalRequest) -> Unit)
}
