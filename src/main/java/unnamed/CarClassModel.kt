/*
 * Value holder whose equality and hash use id, name and passengers together, so instances with the
 * same three values work interchangeably as map keys or set members.
 */
package unnamed

class CarClassModel(val id: Int, val name: String, val passengers: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarClassModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (passengers != other.passengers) return false

        return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, in the same order equals compares
     * them.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + passengers
        return result
    }

    override fun toString(): String {
        return "CarClassModel(id=$id, name=$name, passengers=$passengers)"
    }
}
