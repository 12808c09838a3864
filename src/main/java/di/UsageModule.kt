package di

import android.content.Context
import app.provider.SyncStore
import app.usage.JsonProvider
import app.usage.LicenseApi
import com.jalmelor.core.bean.FirstScreenNavigator
import com.jalmelor.local.SharedConnectionChangeReceiverState
import com.jalmelor.services.services.spice.PWFSpiceServiceConfig
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.MainScope
import network.adapter.CallAdapterFactory
import okhttp3.MediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Takes the app-wide objects from the host's dependencies (app.provider.getDependencies) and builds
 * the backend API on the backend URL setting; an answer that needs a new login goes back to the
 * first screen through the app's navigator.
 */
@Module
internal class UsageModule(private val dependencies: Map<Class<Any>, Any>) {

    private inline fun <reified T> dependency(): T = (dependencies as Map<*, *>)[T::class.java] as T

    @Provides
    fun context(): Context = dependency()

    @Provides
    fun syncStore(): SyncStore = dependency()

    @Provides
    fun connectionState(): SharedConnectionChangeReceiverState = dependency()

    @Provides
    fun licenseApi(): LicenseApi = Retrofit.Builder()
        .baseUrl(PWFSpiceServiceConfig.getInstance().url)
        .addCallAdapterFactory(CallAdapterFactory(MainScope(), dependency<FirstScreenNavigator>()))
        .addConverterFactory(JsonProvider.json.asConverterFactory(MediaType.get("application/json")))
        .build()
        .create(LicenseApi::class.java)
}
