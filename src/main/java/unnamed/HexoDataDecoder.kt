/*
 * Turns a Base64 string of zlib-compressed text into a map of TariffSlot objects keyed by slot id,
 * with one TariffOption per decoded area entry. The text is split on '|' into records. Each record
 * holds a base point and six delta-encoded outline vertices, all written as base-64 numbers read
 * by decodeLong, followed by packed entries that carry a coefficient, limits, a slot id and
 * optional prices. Records whose base point lies outside the box from cityBox are skipped. A first
 * pass fills the slots and tracks the range of each value per slot; a second pass turns each
 * option's value into a weight through progressWeight, using those ranges.
 */
package unnamed

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater
import ru.seltetia.android.pult.helper.LocationHelper

object HexoDataDecoder {
    private const val TAG = "HexoDataDecoder"

    /**
     * Digit table for decodeLong: each of 64 characters maps to a value from 0 to 63, so every
     * character of an encoded number carries 6 bits. Characters outside the table are read as 0.
     */
    private val digitValues = HashMap<Char, Int>()

    init {
        digitValues.put('0', 0)
        digitValues.put('1', 1)
        digitValues.put('2', 2)
        digitValues.put('3', 3)
        digitValues.put('4', 4)
        digitValues.put('5', 5)
        digitValues.put('6', 6)
        digitValues.put('7', 7)
        digitValues.put('8', 8)
        digitValues.put('9', 9)
        digitValues.put('A', 10)
        digitValues.put('B', 11)
        digitValues.put('C', 12)
        digitValues.put('D', 13)
        digitValues.put('E', 14)
        digitValues.put('F', 15)
        digitValues.put('H', 16)
        digitValues.put('I', 17)
        digitValues.put('J', 18)
        digitValues.put('K', 19)
        digitValues.put('L', 20)
        digitValues.put('M', 21)
        digitValues.put('O', 22)
        digitValues.put('P', 23)
        digitValues.put('Q', 24)
        digitValues.put('R', 25)
        digitValues.put('S', 26)
        digitValues.put('T', 27)
        digitValues.put('V', 28)
        digitValues.put('W', 29)
        digitValues.put('X', 30)
        digitValues.put('Y', 31)
        digitValues.put('a', 32)
        digitValues.put('b', 33)
        digitValues.put('c', 34)
        digitValues.put('d', 35)
        digitValues.put('e', 36)
        digitValues.put('f', 37)
        digitValues.put('h', 38)
        digitValues.put('i', 39)
        digitValues.put('j', 40)
        digitValues.put('k', 41)
        digitValues.put('l', 42)
        digitValues.put('m', 43)
        digitValues.put('o', 44)
        digitValues.put('p', 45)
        digitValues.put('q', 46)
        digitValues.put('r', 47)
        digitValues.put('s', 48)
        digitValues.put('t', 49)
        digitValues.put('v', 50)
        digitValues.put('w', 51)
        digitValues.put('x', 52)
        digitValues.put('y', 53)
        digitValues.put('Z', 54)
        digitValues.put('z', 55)
        digitValues.put('N', 56)
        digitValues.put('n', 57)
        digitValues.put('U', 58)
        digitValues.put('u', 59)
        digitValues.put('G', 60)
        digitValues.put('g', 61)
        digitValues.put('!', 62)
        digitValues.put('@', 63)
    }

    /**
     * Kinds of value an option can carry. decode tags options with every kind except MIX, which
     * the weighting pass gives a fixed 0.3.
     */
    enum class CoefficientItemEntry {
        COEFF_INC, COEFF_DEC, FIX, MINIMALKA, ORDERS, MIX
    }

    /**
     * Picks which part of each entry decode keeps: COEFFICIENTS keeps the coefficient, fix price
     * and minimal price, while ORDERS keeps only the order count.
     */
    enum class CoefficientType {
        COEFFICIENTS, ORDERS
    }

    /**
     * Outline of the area coefficients are decoded for (the box around the driver's city, see
     * cityBox); empty while the city is unknown. Testers see it drawn on the map.
     */
    val hexoPoints: List<GeoPoint>
        get() = cityBox().orEmpty()

    /**
     * Decodes input for the requested type; k2 and k2Fix are floors for the coefficient and the
     * fix price, and a value of 0 turns either floor off. Any exception, such as a record with
     * fewer than eight fields, ends decoding, and the map is returned as it stands.
     */
    fun decode(input: String, type: CoefficientType, k2: Double, k2Fix: Long): HashMap<Int, TariffSlot> {
        val result = HashMap<Int, TariffSlot>()

        try {
            // Read once per call. When on, values under the floors are set to zero instead of
            // being raised to the floor.
            val hexoOptionsEnabled = RideSettings.enableHexoOptions().get()
            val compressedData = Base64.decode(input, Base64.NO_WRAP)

            // A failed inflate yields null, so the list is null, the loop runs zero times and an
            // empty map is returned.
            val decompressedData = inflate(compressedData)

            val list = decompressedData?.split("|")
                ?.dropLastWhile { it.isEmpty() }
            // Computed once for all records. It is null when no city is resolved, which turns the
            // area filter off.
            val cityBox = cityBox()

            for (s in list.orEmpty()) {
                if (s.isEmpty()) continue

                // Fields 0 and 1 are the base latitude and longitude in millionths of a degree,
                // fields 2 to 7 are the six outline vertices, and fields from 8 on are the
                // entries.
                val pointData = s.split(",")
                val decodePath = ArrayList<GeoPoint>()
                val baseLat = decodeLong(pointData[0])
                val baseLng = decodeLong(pointData[1])

                // A base field longer than 11 characters decodes to null, and its record is
                // skipped; continue works inside the if expression because it has type Nothing.
                // Example: 55750000 becomes 55.75.
                val basePoint = if (baseLat == null || baseLng == null) continue else GeoPoint(baseLat / 1000000.0, baseLng / 1000000.0)

                if (cityBox != null) {
                    val isPointInCity = GeoCalc.isPointInPolygon(cityBox, basePoint)
                    if (!isPointInCity) continue
                }

                // Each vertex is an offset from the one before it, and the first is an offset from
                // the base point. Once one vertex is null, every later one is null too, so the
                // record then fails the six-vertex check below.
                var prevPoint: GeoPoint? = decodePoint(decodeLong(pointData[2]), basePoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }

                prevPoint = decodePoint(decodeLong(pointData[3]), prevPoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }
                prevPoint = decodePoint(decodeLong(pointData[4]), prevPoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }
                prevPoint = decodePoint(decodeLong(pointData[5]), prevPoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }
                prevPoint = decodePoint(decodeLong(pointData[6]), prevPoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }
                prevPoint = decodePoint(decodeLong(pointData[7]), prevPoint)

                if (prevPoint != null) {
                    decodePath.add(prevPoint)
                }

                if (decodePath.size < 6) continue

                for (i in 8 until pointData.size) {
                    if (pointData[i] == ".") break

                    val enc = pointData[i].split('.')
                    if (enc.isEmpty()) continue

                    val encCoeff = decodeLong(enc[0]) ?: continue

                    // Bits 38 and up hold the coefficient in hundredths. If bit 15 is set the
                    // entry is dropped; bit 14 is the sign and the low 14 bits the size. Example:
                    // raw 150 gives 1.5, raw 16404 (bit 14 plus 20) gives -0.2, and raw 0 is
                    // skipped.
                    val rawCoeff = encCoeff shr 38
                    if (BitMask.isBitSet(rawCoeff, 15)) continue

                    val coeffToBase = if (BitMask.isBitSet(rawCoeff, 14)) -(rawCoeff and 16383L) else rawCoeff
                    if (coeffToBase == 0L) continue

                    // Bits 24 to 37 give the second limit and bits 10 to 23 the order count, both
                    // in hundredths and truncated. Bits 0 to 9 give the slot id, from 0 to 1023.
                    // Example: an orders field of 250 gives 2.
                    val secondLimit = (encCoeff shr 24 and 16383L) / 100
                    val orders = ((encCoeff shr 10 and 16383L) / 100.0).toInt()
                    val slotId = (encCoeff and 1023L).toInt()
                    var coeff = coeffToBase / 100.0

                    var fixPrice: Long = 0
                    var minimalPrice: Long = 0
                    if (enc.size >= 2) {
                        val encDistance = decodeLong(enc[1])
                        if (encDistance != null) {
                            // The part after the dot packs the fix price in bits 10 to 25, with
                            // bit 15 as its sign, and the minimal price in bits 26 to 41. Example:
                            // 32818 (bit 15 plus 50) gives -50.
                            fixPrice = encDistance shr 10 and 65535L
                            if (BitMask.isBitSet(fixPrice, 15)) {
                                fixPrice = -BitMask.clearBit(fixPrice, 15)
                            }
                            minimalPrice = encDistance shr 26 and 65535L
                        }
                    }

                    // Applies the k2 floor. Example: with k2 1.2 and coeff 1.1 the result is 0.0
                    // when hexo options are on and 1.2 when they are off; a coeff of 1.3 is left
                    // as it is.
                    if (k2 != 0.0 && k2 > coeff) {
                        if (hexoOptionsEnabled) {
                            coeff = 0.0
                        } else {
                            coeff = k2
                        }
                    }

                    // Applies the same floor to the fix price, using k2Fix.
                    if (k2Fix > 0 && k2Fix > fixPrice) {
                        if (hexoOptionsEnabled) {
                            fixPrice = 0
                        } else {
                            fixPrice = k2Fix
                        }
                    }

                    // skip entries that carry nothing for the requested type
                    val hasCoefficients = type == CoefficientType.COEFFICIENTS && !(coeff == 0.0 && fixPrice == 0L && minimalPrice == 0L)
                    val hasOrders = type == CoefficientType.ORDERS && orders >= 1
                    if (!hasCoefficients && !hasOrders) continue

                    // A slot is created the first time its id appears, so the map holds only ids
                    // that passed the filters.
                    var slot: TariffSlot? = result[slotId]
                    if (slot == null) {
                        slot = TariffSlot(slotId)
                        result[slotId] = slot
                    }

                    val types = ArrayList<CoefficientItemEntry>()
                    if (type == CoefficientType.COEFFICIENTS) {
                        // The slot fields act as running ranges for the weighting pass.
                        // weightFactor and surgeFactor bound coefficients above 1, and distance
                        // tracks the smallest coefficient below 1. startDistance and endDistance
                        // bound the fix price, onPauseSeconds and totalSeconds the minimal price,
                        // and price and bonus the order count. A value that sets a new maximum is
                        // not also compared with the minimum.
                        if (coeff > 1.0) {
                            types.add(CoefficientItemEntry.COEFF_INC)
                            if (coeff > slot.weightFactor) {
                                slot.weightFactor = coeff
                            } else if (coeff < slot.surgeFactor) {
                                slot.surgeFactor = coeff
                            }
                        } else if (coeff < 1.0) {
                            types.add(CoefficientItemEntry.COEFF_DEC)
                            if (coeff < slot.distance) {
                                slot.distance = coeff
                            }
                        }
                        if (fixPrice > 0) {
                            types.add(CoefficientItemEntry.FIX)
                            if (fixPrice > slot.startDistance) {
                                slot.startDistance = fixPrice
                            } else if (fixPrice < slot.endDistance) {
                                slot.endDistance = fixPrice
                            }
                        }
                        if (minimalPrice > 0) {
                            types.add(CoefficientItemEntry.MINIMALKA)
                            if (minimalPrice > slot.onPauseSeconds) {
                                slot.onPauseSeconds = minimalPrice
                            } else if (minimalPrice < slot.totalSeconds) {
                                slot.totalSeconds = minimalPrice
                            }
                        }
                    } else if (type == CoefficientType.ORDERS && orders > 0) {
                        types.add(CoefficientItemEntry.ORDERS)
                        if (orders > slot.price) {
                            slot.price = orders
                        } else if (orders < slot.bonus) {
                            slot.bonus = orders
                        }
                    }

                    slot.addHexo(TariffOption(types, GeoPoint(baseLat / 1000000.0, baseLng / 1000000.0), decodePath, secondLimit.toInt(), orders, coeff, fixPrice.toInt(), minimalPrice.toInt()))
                }
            }

            // Weights are set in a second pass because each one needs its slot's ranges to be
            // complete, which happens only after every entry is read.
            if (!result.isEmpty()) {
                for (slot in result.values) {
                    for (hexo in slot.hexos) {
                        for (type in hexo.types) {
                            if (type == CoefficientItemEntry.COEFF_DEC) {
                                // Coefficients below 1 are scaled between 1.0 and the slot's
                                // smallest coefficient.
                                var weight = progressWeight(1.0, slot.distance, hexo.coefficient)
                                hexo.setWeight(type, weight)
                            } else if (type == CoefficientItemEntry.COEFF_INC) {
                                var weight = progressWeight(slot.weightFactor, slot.surgeFactor, hexo.coefficient)
                                hexo.setWeight(type, weight)
                            } else if (type == CoefficientItemEntry.FIX) {
                                var weight = progressWeight(slot.startDistance.toDouble(), slot.endDistance.toDouble(), hexo.fixPrice.toDouble())
                                hexo.setWeight(type, weight)
                            } else if (type == CoefficientItemEntry.ORDERS) {
                                var weight = progressWeight(slot.price.toDouble(), slot.bonus.toDouble(), hexo.orders.toDouble())
                                hexo.setWeight(type, weight)
                            } else if (type == CoefficientItemEntry.MINIMALKA) {
                                var weight = progressWeight(slot.onPauseSeconds.toDouble(), slot.totalSeconds.toDouble(), hexo.minimalPrice.toDouble())
                                hexo.setWeight(type, weight)
                            } else if (type == CoefficientItemEntry.MIX) {
                                hexo.setWeight(type, 0.3f)
                            }
                        }
                    }
                }

                return result
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Places currentValue between endPoint and beginPoint on a scale from 0 to 0.8, raises any
     * result under 0.1 to 0.1, and gives 0.3 when the range is a single value. Example: for the
     * range 2.0 to 1.2, the value 1.6 gives 0.4; for the range 1.0 to 0.5, the value 0.75 gives
     * 0.4.
     */
    private fun progressWeight(beginPoint: Double, endPoint: Double, currentValue: Double): Float {
        var weight: Float
        if (beginPoint == endPoint) {
            weight = 0.3f
        } else {
            // values below 1 are measured from 1.0 instead of beginPoint
            weight = if (currentValue >= 1) ((currentValue - endPoint) / (beginPoint - endPoint) * 0.8).toFloat() else ((1.0 - currentValue) / (1.0 - endPoint) * 0.8).toFloat()
            if (weight < 0.1) {
                weight = 0.1f
            }
        }
        return weight
    }

    /**
     * Adds a packed offset to prevPoint. Bits 16 and up give the latitude offset and bits 0 to 14
     * the longitude offset, each with bit 14 as its sign and 14 bits of size, in millionths of a
     * degree. Example: a longitude part of 16484 lowers the longitude by 0.0001. Null in either
     * argument gives null.
     */
    private fun decodePoint(number: Long?, prevPoint: GeoPoint?): GeoPoint? {
        if (number == null || prevPoint == null) {
            return null
        }

        var latCoeff = number shr 16
        var lngCoeff = number and 0x7FFF.toLong()

        latCoeff = if (BitMask.isBitSet(latCoeff, 14)) -(latCoeff and 0x3FFF.toLong()) else latCoeff
        lngCoeff = if (BitMask.isBitSet(lngCoeff, 14)) -(lngCoeff and 0x3FFF.toLong()) else lngCoeff

        return GeoPoint(prevPoint.latitude + latCoeff / 1000000.0, prevPoint.longitude + lngCoeff / 1000000.0)
    }

    /**
     * Reads the string as a base-64 number whose last character is the lowest digit, at 6 bits per
     * character. More than 11 characters gives null, and an empty string gives 0. Example: "A1" is
     * 10 shl 6 or 1, which is 641.
     */
    private fun decodeLong(encoded: String): Long? {
        var len = encoded.length
        if (11 < len) return null
        len--
        var bits = 0
        var result: Long = 0

        while (len >= 0) {
            val c = encoded[len]
            var v: Long = 0

            try {
                v = digitValues[c]!!.toLong()
            } catch (e: Exception) {
            }

            result = result or (v shl bits)
            bits += 6
            len--
        }
        return result
    }

    /**
     * Inflates zlib data into UTF-8 text, or returns null if the stream is corrupt or ends early.
     * The check inside the loop stops it from spinning when the inflater can make no progress, and
     * end frees the inflater's native memory on every path.
     */
    private fun inflate(compressed: ByteArray): String? {
        val decompresser = Inflater()
        try {
            decompresser.setInput(compressed)
            val bos = ByteArrayOutputStream(compressed.size)
            val buf = ByteArray(1024)
            while (!decompresser.finished()) {
                val count = decompresser.inflate(buf)
                if (count == 0 && !decompresser.finished() && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw IllegalStateException("Incomplete zlib stream")
                }
                bos.write(buf, 0, count)
            }
            bos.close()
            val decompressedValue = bos.toByteArray()
            return String(decompressedValue, charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            decompresser.end()
        }

        System.currentTimeMillis()
        return null
    }

    /**
     * Builds a box around the city found for the current location, with a radius of at least 10
     * taken from the configured metres. It returns null when no city is resolved.
     */
    private fun cityBox(): List<GeoPoint>? {
        val currentGps = LocationHelper.currentLocation()
        val l = currentGps?.toCoordinates()
        val cityPoint = CityService.resolveLocation(l)
        if (cityPoint != null) {
            return GeoCalc.boundingBox(cityPoint, Math.max(10.0, GeoCalc.metersToKm(RideSettings.cityPolygonRadius().get().toInt())))
        }
        return null
    }
}
