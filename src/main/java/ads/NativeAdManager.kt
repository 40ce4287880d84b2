/*
 * Holds the current ad provider and ad settings, both built from one AdsConfiguration. They are
 * created at construction and rebuilt together when the FilterRule callback reports a
 * configuration update.
 */
package ads

import Nb.Q_2
import android.app.Application
import config.AdsConfiguration
import core.AdsAnalytics
import settings.AdsConfigLoader
import settings.AdsSettings

class NativeAdManager(
    phScope: Q_2,
    private val application: Application,
    private val configuration: AdsConfiguration,
    private val analytics: AdsAnalytics
) : FilterRule {

    private val providerFactory = AdProviderFactory(phScope, application, analytics)
    private val settingsLoader = AdsConfigLoader(configuration)

    private var adsProvider: AdProvider = providerFactory.createProvider(configuration)
    private var settings: AdsSettings = settingsLoader.load()

    override fun onAdsProviderInitCompleted() {
        bd.a_2.a.a("[NativeAdManager] onAdsProviderInitCompleted")
    }

    override fun onConfigurationUpdated() {
        bd.a_2.a.a("[NativeAdManager] onConfigurationUpdated")
        // A new provider replaces the old one on every update, so a changed provider key takes
        // effect here. Settings are reloaded in the same call, so both reflect one configuration.
        adsProvider = providerFactory.createProvider(configuration)
        settings = settingsLoader.load()
    }

}
