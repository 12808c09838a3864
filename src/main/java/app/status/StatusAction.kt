package app.status

/**
 * Status screen actions
 */
sealed interface StatusAction {

    /**
     * Status loading action
     */
    object LoadAction : StatusAction
}
