package unnamed

/**
 * Common base of feature-state items (the settings objects of feature gates).
 */
abstract class BaseItem3
