/*
 * Declares an abstract base component that is both a BaseComponent and Injectable.
 */
package unnamed

abstract class BaseSettingsComponent : BaseComponent(), Injectable
