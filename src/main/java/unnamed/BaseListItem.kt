/*
 * An abstract list item base that adds nothing to CancelHandler.
 */
package unnamed

abstract class BaseListItem : CancelHandler()
