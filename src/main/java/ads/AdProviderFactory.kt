/*
 * Picks and builds the ad provider from configuration. It reads the PH_ADS_PROVIDER key and
 * matches the text, ignoring case, to an AdsProviderType. It then constructs the matching provider
 * with the shared scope, application and analytics.
 */
package ads

import Nb.Q_2
import admob.AdMobProvider
import android.app.Application
import applovin.AppLovinProvider
import config.AdsConfiguration
import config.AdsConfiguration.AdsProviderType
import core.AdsAnalytics
import core.AdsProviderKeys

class AdProviderFactory(
    private val phScope: Q_2,
    private val application: Application,
    private val analytics: AdsAnalytics
) {
    fun createProvider(configuration: AdsConfiguration): AdProvider {
        val key = AdsProviderKeys.PH_ADS_PROVIDER
        val remoteProvider =
            configuration.readValue(configuration, key.type, key.defaultValue)

        // An unrecognised value such as "unity" makes valueOf throw, so the key's own default is
        // parsed instead. If that default is also unknown, the exception reaches the caller.
        val providerType = try {
            // Uppercasing lets "admob" and "AdMob" both match ADMOB.
            AdsProviderType.valueOf(remoteProvider.uppercase())
        } catch (ignored: IllegalArgumentException) {
            bd.a_2.a.c("Invalid remote value for for '${key.type::class.java.simpleName}': $remoteProvider. Returning key's default value.")
            AdsProviderType.valueOf(key.defaultValue.uppercase())
        }

        return when(providerType) {
            AdsProviderType.ADMOB -> {
                AdMobProvider(phScope, application, analytics)
            }
            AdsProviderType.APPLOVIN -> {
                AppLovinProvider(phScope, application, analytics)
            }
        }
    }
}
