package com.jalmelor.services.data

/**
 * One error for the backend's log; its text is what the report sends.
 */
data class ErrorReport(val timestamp: Long, val exception: String, val message: String?)
