/*
 * Holds a reducer's next state with the effects and commands it produced, compared by value across
 * all three fields.
 */
package app.state2

class AppStateResult<State, Effect, Command>(
    val state: State,
    val effects: List<Effect>,
    val commands: List<Command>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppStateResult<*, *, *>) {
            return false
        }
        return state == other.state &&
            effects == other.effects &&
            commands == other.commands
    }

    /**
     * Combines the three field hashes with multiplier 31, so results that equals treats as equal
     * share a hash.
     */
    override fun hashCode(): Int =
        (state.hashCode() * 31 + effects.hashCode()) * 31 + commands.hashCode()

    override fun toString(): String =
        "Result(state=$state, effects=$effects, commands=$commands)"
}
