package unnamed

/**
 * Common base of the entries of the driver's message lists (inbox messages and chat messages).
 */
abstract class BaseItem2
