/*
 * Treats work as constrained when the tracked Boolean is false, for specs whose constraints report
 * isRequired.
 */
package unnamed

class NotConstraintController(tracker: ObservableState<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.isRequired
    override fun isConstrained(value: Boolean) = !value
}
