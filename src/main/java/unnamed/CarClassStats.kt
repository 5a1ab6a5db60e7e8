/*
 * Holds running trip figures for one car class plus a growing list of Hexo values. The init block
 * sets both factors to 1.0, and every other number starts at zero.
 */
package unnamed

class CarClassStats(
    var carClass: Int
) {
    var surgeFactor = 0.0
    var weightFactor = 0.0
    var distance = 0.0
    var startTime = 0L
    var endTime = 0L
    var onPauseSeconds = 0L
    var totalSeconds = 0L
    var price = 0
    var bonus = 0
    val hexos = ArrayList<Hexo>()

    init {
        weightFactor = 1.0
        surgeFactor = 1.0
    }

    fun addHexo(hexo: Hexo) {
        hexos.add(hexo)
    }

    override fun toString(): String {
        return "car_class=$carClass size=${hexos.size}"
    }

}
