/*
 * Wraps a Retrofit call so that only its asynchronous path works, and sorts each response into
 * success, failure, or a forced return to the first screen. In enqueue, HTTP 401, 403 or a
 * BaseBean body whose code matches a fixed value trigger navigation on the injected scope plus a
 * failure. Other 2xx responses pass through, and the rest fail with ApiErrorException or
 * HttpException. Cancel, request, timeout and the state queries forward to the delegate.
 */
package network.adapter

import com.jalmelor.core.bean.BaseBean
import com.jalmelor.core.bean.FirstScreenNavigator
import com.jalmelor.network.ApiErrorException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

class ResponseCall<T>(
    private val delegate: Call<T>,
    private val responseConverter: Converter<ResponseBody, T>,
    private val navigator: FirstScreenNavigator,
    private val scope: CoroutineScope,
) : Call<T> {

    override fun enqueue(callback: Callback<T>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val httpCode = response.code()
                val errorBody = response.errorBody()
                // Error responses carry no body
                val body = response.body() as? BaseBean

                // A 200 whose body code matches still counts as a login case, so it never reaches
                // onResponse; a body that is not a BaseBean leaves only the HTTP code to decide.
                val needToLogin = (body?.code == "0011")
                        || httpCode == 401 || httpCode == 403

                val isRequestSuccessful = (httpCode in 200..299) && !needToLogin

                if (needToLogin) {
                    // Navigation runs on the injected scope, and the caller's call fails so that
                    // it does not wait for ever.
                    scope.launch {
                        navigator.navigateToFirstScreen()
                    }
                    callback.onFailure(this@ResponseCall, HttpException(response))
                } else if (isRequestSuccessful) {
                    callback.onResponse(this@ResponseCall, response)
                } else {
                    if (errorBody != null) {
                        // If the try block throws, the caller receives an HttpException for the
                        // same response instead.
                        try {
                            callback.onFailure(
                                this@ResponseCall,
                                ApiErrorException(
                                    errorBody,
                                    response.code()
                                )
                            )
                        } catch (e: Exception) {
                            callback.onFailure(this@ResponseCall, HttpException(response))
                        }
                    } else {
                        callback.onFailure(this@ResponseCall, HttpException(response))
                    }
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Transport failures pass through unchanged, reported against the wrapper rather
                // than the delegate.
                callback.onFailure(this@ResponseCall, t)
            }
        })
    }

    override fun execute(): Response<T> {
        // Only enqueue is supported, so blocking callers fail here.
        throw UnsupportedOperationException("Doesn't support execute")
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun clone(): ResponseCall<T> {
        // A Retrofit call runs only once, so the copy wraps a fresh delegate clone with the same
        // collaborators.
        return ResponseCall(
            delegate.clone(),
            responseConverter,
            navigator,
            scope
        )
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }
}
