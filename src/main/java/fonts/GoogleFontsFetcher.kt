/*
 * Implements FontsFetcher by passing each query to H0.b with a per-call request built from the
 * authority and a fixed one built with FontCertificates. The results are then joined through G0.a.
 */
package fonts

import G0.C_2
import G0.l_2
import resources.FontCertificates

class GoogleFontsFetcher : FontsFetcher {

    private val fontRequest = H0.c_2.a_2(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        FontCertificates.certificates
    )

    override suspend fun fetchFonts(authority: String, fontQueries: List<C_2>): l_2? {
        return try {

            val request = H0.c_2(authority)

            val results = fontQueries.map {
                H0.b(request, fontRequest, it)
            }

            G0.a(results)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
