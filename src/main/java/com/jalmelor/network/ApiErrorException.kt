package com.jalmelor.network

import i9.e0_2

/**
 * Holds the error body and status code; the message stays null.
 */
class ApiErrorException(private val error: e0_2, private val code: Int) :
    RuntimeException()
