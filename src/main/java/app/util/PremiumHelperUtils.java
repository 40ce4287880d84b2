/*
 * Thin wrappers over the PremiumHelper singleton, so the rest of the app reaches purchase state,
 * ads, rating, support mail and event logging through one class. Each call fetches the singleton
 * anew, and no state is kept here.
 */
package app.util;

import android.app.Activity;

import premium.PremiumHelper;

/**
 * The app's calls into the ads and billing service (a stand-in in this build: see stubs/premium).
 */
public class PremiumHelperUtils {
    public static boolean isPremium() {
        return PremiumHelper.getInstance().hasActivePurchase();
    }

    public static void reloadPremiumState() {
        PremiumHelper.getInstance().reloadPurchases();
        // The same call notifyExternalActivityStart makes follows the purchase reload.
        PremiumHelper.getInstance().ignoreNextAppStart();
    }

    public static void notifyExternalActivityStart() {
        PremiumHelper.getInstance().ignoreNextAppStart();
    }

    public static void logEvent(String name) {
        PremiumHelper.getInstance().logEvent(name);
    }

    public static void showOfferScreen(Activity activity, int requestCode) {
        // The interstitial is shown only when there is no active purchase; otherwise this call
        // does nothing.
        if (!isPremium()) {
            PremiumHelper.getInstance().showInterstitialAd(activity, requestCode);
        }
    }

    public static void showRateDialog(Activity activity) {
        PremiumHelper.getInstance().showRateDialog(activity);
    }

    /** Help: mail to support. */
    public static void openSettings(Activity activity) {
        PremiumHelper.getInstance().contactSupport(activity, "help");
    }

    /** Support: mail to support. */
    public static void openSettingsWith(Activity activity) {
        // Differs from openSettings only in the tag string passed to contactSupport.
        PremiumHelper.getInstance().contactSupport(activity, "support");
    }

    /** Remove ads: the purchase offer, opened from the given source. */
    public static void sendFeedback(Activity activity, String source) {
        // The source string is passed through unchanged to the offering screen.
        PremiumHelper.getInstance().showPremiumOffering(activity, source);
    }
}
