package unnamed

/**
 * Told when a key exchange started by [KeyGenerator.generateKey] has ended: [success] is true
 * when a new key is stored in [NotificationStore].
 */
fun interface GenerateCallback {
    fun onGenerated(success: Boolean)
}
