package unnamed

/**
 * App-wide services that are not screens. [centrifugeRepository] is the state of the realtime
 * channel (Centrifugo) the server pushes order offers through: while it is active, auction orders
 * arrive as pushes and the auction list button is not offered.
 */
class App private constructor() {

    class CentrifugeRepository internal constructor() {

        /** One state of the channel. */
        class State internal constructor(private val active: Boolean, val channel: String?) {
            fun isActive(): Boolean = active
        }

        @Volatile
        private var state = State(false, null)

        fun currentState(): State = state

        /** Set by the realtime client when it subscribed to [channel] (active) or lost it. */
        fun setState(active: Boolean, channel: String? = null) {
            state = State(active, channel)
            Logger.log("Centrifuge", "active=$active channel=$channel")
        }
    }

    val centrifugeRepository = CentrifugeRepository()

    companion object {
        @JvmStatic
        val instance = App()
    }
}
