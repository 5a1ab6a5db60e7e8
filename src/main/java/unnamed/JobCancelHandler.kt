/*
 * Abstract BaseSettingsComponent subtype that declares no members of its own.
 */
package unnamed

public abstract class JobCancelHandler: BaseSettingsComponent()
