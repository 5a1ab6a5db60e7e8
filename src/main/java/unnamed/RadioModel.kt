/*
 * Holds a radio entry's id, name and frequency, compared by value across all three fields.
 */
package unnamed

class RadioModel(
    val id: Int,
    val name: String,
    val frequency: String
) {
    override fun equals(other: Any?) = (other === this) || (
            (other is RadioModel)
            && (id == other.id)
            && (name == other.name)
            && (frequency == other.frequency)
            )

    /**
     * Combines the same three fields as equals, with multiplier 31, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + frequency.hashCode()
        return result
    }

    override fun toString(): String = "RadioModel(id=$id, name=$name, freq=$frequency)"
}
