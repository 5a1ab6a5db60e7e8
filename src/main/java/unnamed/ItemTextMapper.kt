/*
 * Maps a Place to its title for use as display text.
 */
package unnamed

object ItemTextMapper : (Place) -> CharSequence {
    override fun invoke(address: Place): CharSequence {
        return address.getTitle()
    }
}
