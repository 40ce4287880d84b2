/*
 * Contract for a suspending fetch of fonts for an authority and a list of queries, with a nullable
 * result.
 */
package fonts

import G0.C_2
import G0.l_2

interface FontsFetcher {
    suspend fun fetchFonts(authority: String, fontQueries: List<C_2>): l_2?
}
