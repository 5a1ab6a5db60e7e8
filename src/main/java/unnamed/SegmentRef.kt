package unnamed

/**
 * Holds either a segment or CLOSED; as a value class it usually needs no extra object.
 */
@JvmInline
internal value class SegmentRef<S : Segment<S>>(val value: Any?) {
	/**
	 * Returns the held [Segment]; fails if this reference is [closed][isClosed].
	 */
	@Suppress("UNCHECKED_CAST")
	fun asSegment(): S {
		check(value !== CLOSED) { "Does not contain segment" }
		return value as S
	}

	/**
	 * Returns if this segment is closed, thus it should not be accessed.
	 */
	val isClosed: Boolean
		get() = value === CLOSED
}
