package remote

/**
 * A data source that reads the transit server through its API.
 */
class BusDataRepository(api: BusApiService) : BusApiService by api
