package unnamed

/** Names of the car classes (see TypeLabelHelper). */
object TypeNames {
    fun typeNameById(typeAutoId: Int): String = TypeLabelHelper.typeNameById(typeAutoId)

    /** The name of the car class with this id, "" when unknown. */
    fun title(typeAutoId: Int): String = TypeLabelHelper.typeNameById(typeAutoId)
}
