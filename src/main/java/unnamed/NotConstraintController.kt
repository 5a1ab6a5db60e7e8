package unnamed

/**
 * A spec is constrained only when its constraint is required and the tracked Boolean is false;
 * true lifts the constraint.
 */
class NotConstraintController(tracker: ObservableState) : ConstraintController<Boolean>(tracker) {
    override fun isConstrained(workSpec: WorkSpec) = workSpec.constraints.isRequired
    override fun isValueConstrained(value: Boolean) = !value
}
