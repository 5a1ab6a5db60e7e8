package unnamed

internal object BroadcastReceiverTag {
    /**
     * Computed once, when the object is first touched, via kq1.i.
     */
    @JvmStatic
    val TAG = kq1.i("BrdcstRcvrCnstrntTrckr")
}
