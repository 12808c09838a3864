/*
 * Adapter returned by the factory: it reports the resolved body type to Retrofit and wraps each
 * created call in a ResponseCall that shares the factory's converter, scope and navigator.
 */
package network.adapter

import com.jalmelor.core.bean.FirstScreenNavigator
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import java.lang.reflect.Type

class ResponseCallAdapter(
    private val responseType: Type,
    private val responseConverter: Converter<ResponseBody, Any>,
    private val scope: CoroutineScope,
    private val navigator: FirstScreenNavigator

) : CallAdapter<Any, Call<Any>> {

    override fun adapt(call: Call<Any>): Call<Any> {
        return ResponseCall(
            call,
            responseConverter,
            navigator,
            scope,
        )
    }

    /**
     * Retrofit uses this type to pick the body converter.
     */
    override fun responseType(): Type = responseType
}
