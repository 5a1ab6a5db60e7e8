/*
 * Groups ItemStyle bars under one label and text color; addBar chains, and bars hands out a copy.
 */
package unnamed

class BarLabelGroup(val label: String, val labelTextColor: Int) {
    private val barList = arrayListOf<ItemStyle>()

    val bars: List<ItemStyle>
        get() = barList.toList()

    fun addBar(bar: ItemStyle): BarLabelGroup {
        barList.add(bar)
        return this
    }
}
