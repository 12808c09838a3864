package com.jalmelor.usage.usage

/**
 * A backend answer that reports failure: the status name, its description and code.
 */
class ApiError(val name: String, val errorDescription: String, val errorCode: String) :
    RuntimeException("$name ($errorCode): $errorDescription")
