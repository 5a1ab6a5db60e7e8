package unnamed

class TypeOptionState(var typeAutoId: Int, var terminal: Boolean, var option: Int) {

    /**
     * The reset values are -405 (any type) for the type, -1 (any option) for the option and false
     * for terminal.
     */
    fun reset() {
        typeAutoId = -405
        terminal = false
        option = -1
    }

    /**
     * All fields are primitives, so resetting the copy never changes the original.
     */
    fun copy(): TypeOptionState {
        return TypeOptionState(typeAutoId, terminal, option)
    }
}
