/*
 * Declares an AdProvider subclass that passes its coroutine scope to AdProvider and stores a
 * context and AdsAnalytics, adding no members.
 */
package analytics

import ads.AdProvider
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import tracking.AdsAnalytics

class AnalyticsComponent(
    phScope: CoroutineScope,
    private val applicationContext: Context,
    private val analytics: AdsAnalytics
) : AdProvider(phScope) {

}
