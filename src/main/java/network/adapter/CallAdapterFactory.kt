/*
 * Retrofit adapter factory that claims only methods returning Call<...>. It resolves the body
 * converter for the type argument and passes it, with the shared coroutine scope and navigator, to
 * a ResponseCallAdapter.
 */
package network.adapter

import com.jalmelor.core.bean.FirstScreenNavigator
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CallAdapterFactory(private val scope: CoroutineScope,
                         private val navigator: FirstScreenNavigator
) : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory.
        if (getRawType(returnType) != Call::class.java) return null
        check(returnType is ParameterizedType) {
            "Return type must be parameterized" +
                    " as Call<NetworkResponse<<Foo>> or Call<NetworkResponse<out Foo>>"
        }
        // For Call<Foo> or Call<out Foo> this yields Foo, the type the converter must produce.
        val responseType = getParameterUpperBound(0, returnType)
        val responseConverter = retrofit.responseBodyConverter<Any>(
            responseType,
            annotations
        )
        return ResponseCallAdapter(
            responseType,
            responseConverter,
            scope,
            navigator
        )
    }
}
