package unnamed

internal object BroadcastReceiverTag {
    /**
     * Computed once, when the object is first touched, via WorkLogger.tagWithPrefix.
     */
    @JvmStatic
    val TAG = WorkLogger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
}
