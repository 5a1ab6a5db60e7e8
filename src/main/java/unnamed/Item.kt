package unnamed

/**
 * Holds one priced, named item in a category; only deleted can change.
 */
class Item(val id: Int, val categoryId: Int, val price: Int, val name: String, val note: String, var deleted: Boolean = false)
