package unnamed

/**
 * Common base of plain data items (camera configurations, key/value detail items).
 */
abstract class BaseItem
