/*
 * Runtime exception that carries a response body and an integer code, both held privately.
 */
package com.jalmelor.network

import okhttp3.ResponseBody

class ApiErrorException(private val error: ResponseBody, private val code: Int) :
    RuntimeException()
