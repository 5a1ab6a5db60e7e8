/*
 * Abstract base for camera configuration types; it adds nothing to BaseItem itself.
 */
package unnamed

abstract class BaseCameraConfig : BaseItem()
