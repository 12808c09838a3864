/*
 * Default methods log completed states, and turn a throwable into an event through a caller-given
 * mapper while logging the error and failed event via one shared logger.
 */
package app.state2

import logging.Logger

interface AppStateLogger<Event> {

    fun mapError(throwable: Throwable, errorMapper: (Throwable) -> Event): Event {
        val event = errorMapper(throwable)

        LoggerHolder.logger.error(throwable = throwable)
        LoggerHolder.logger.log("Failed app state: $event")

        return event
    }

    fun logState(state: Event) {
        LoggerHolder.logger.log("Completed app state: $state")
    }

    object LoggerHolder {
        @JvmStatic
        val logger: Logger = Logger
    }
}
