/*
 * Builds the Retrofit client with Gson conversion, the API service made from it, and the route and
 * stop data sources. The base URL is read from a system property when the client is built. Route
 * and stop factories each return a new BusDataRepository over the same API service, so the two
 * sources differ only as instances.
 */
package di

import remote.BusApiService
import remote.BusDataRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    /** The transit server's address is a setting: this system property holds its base URL. */
    const val BASE_URL_PROPERTY = "transit.api.url"

    fun provideBusApi(): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

object ApiServiceFactory {
    @JvmStatic
    fun provide(retrofit: Retrofit): BusApiService = retrofit.create(BusApiService::class.java)
}

object RouteRepositoryFactory {
    @JvmStatic
    fun provide(api: BusApiService) = BusDataRepository(api)
}

object StopRepositoryFactory {
    @JvmStatic
    fun provide(api: BusApiService) = BusDataRepository(api)
}
