/*
 * Maps a Place to its title for use as its label.
 */
package unnamed

object ItemLabelMapper : (Place) -> CharSequence {
    override fun invoke(item: Place): CharSequence {
        return item.getTitle()
    }
}
