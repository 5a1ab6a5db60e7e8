package unnamed

// Rounds an angle in degrees to the nearest multiple of 90 (45 rounds down), modulo 360.
fun Int.snapToRightAngle(): Int = (this / 90 + if (this % 90 > 45) 1 else 0) * 90 % 360
