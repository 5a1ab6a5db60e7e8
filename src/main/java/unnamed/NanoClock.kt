/*
 * Clock whose now() returns System.nanoTime, meaningful only as a difference between two readings.
 */
package unnamed

object NanoClock : Clock() {

    override fun now(): Long {
        return System.nanoTime()
    }
}
