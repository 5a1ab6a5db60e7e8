package unnamed

class TypeOptionState(var typeAutoId: Int, var terminal: Boolean, var option: Int) {

    /**
     * The reset values are -1 for both ids and false for terminal.
     */
    fun reset() {
        typeAutoId = -1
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
