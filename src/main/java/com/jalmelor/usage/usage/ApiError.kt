package com.jalmelor.usage.usage

/**
 * A backend answer that reports failure: the status name, its description and code.
 */
class ApiError(name: String, errorDescription: String, errorCode: String) :
    RuntimeException("$name ($errorCode): $errorDescription")
