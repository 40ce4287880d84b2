/*
 * Hands out a new GoogleFontsFetcher on every createFetcher call.
 */
package fonts

internal object FontsFetcherFactory {

    fun createFetcher(): FontsFetcher {
        return GoogleFontsFetcher()
    }
}
