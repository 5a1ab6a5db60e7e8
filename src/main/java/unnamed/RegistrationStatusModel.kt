/*
 * Holds labels, active ids and grouped string pairs for one channel. Equality and hash use only
 * channel, so changing the collections or texts never changes how models compare or hash.
 */
package unnamed

class RegistrationStatusModel(val channel: Int) {
    val labels: HashMap<Int, String> = HashMap()
    val activeIds: HashSet<Int> = HashSet()
    val groups: HashMap<Int, MutableList<Pair<String, String>>> = HashMap()

    var statusText: String = String()
    var detail: String = String()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationStatusModel) return false
        return channel == other.channel
    }

    override fun hashCode(): Int {
        return channel
    }

    override fun toString(): String {
        return "RegistrationStatusModel(ch=$channel)"
    }
}
