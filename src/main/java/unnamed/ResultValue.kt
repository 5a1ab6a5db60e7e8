package unnamed

/** A picture the camera took: its encoded (JPEG) bytes. */
class ResultValue(val bytes: ByteArray)
