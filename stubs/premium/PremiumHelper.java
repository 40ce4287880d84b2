/*
 * Stand-in for the ads and billing SDK behind app.util.PremiumHelperUtils, which no registry
 * serves. There is no store here: the purchase state is "not paid" and only a test's own call
 * may change it. Ads are never shown and events go nowhere.
 */
package premium;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class PremiumHelper {
    private static final PremiumHelper instance = new PremiumHelper();

    private boolean premium;

    public static PremiumHelper getInstance() {
        return instance;
    }

    public boolean hasActivePurchase() {
        return premium;
    }

    /** For tests only: sets the purchase state the store would report. */
    public void setPurchasedForTest(boolean purchased) {
        premium = purchased;
    }

    /** Asks the store for the purchase state again; without a store it stays as it is. */
    public void reloadPurchases() {
    }

    /** The next return to the app comes from an activity the app started; this build shows no app-open ad. */
    public void ignoreNextAppStart() {
    }

    /** Analytics event; there is no analytics service here. */
    public void logEvent(String name) {
    }

    /** Opens the app's store page so the user can rate it. */
    public void showRateDialog(Activity activity) {
        openUri(activity, Uri.parse("market://details?id=" + activity.getPackageName()));
    }

    /** Opens a mail to the support address with the given subject. */
    public void contactSupport(Activity activity, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(activity, intent);
    }

    /** Would show the purchase offer; without a store nothing can be bought. */
    public void showPremiumOffering(Activity activity, String source) {
        if (!premium) {
            Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_SHORT).show();
        }
    }

    /** Would show an interstitial ad after an action; this build shows none. */
    public void showInterstitialAd(Activity activity, int requestCode) {
    }

    private void openUri(Activity activity, Uri uri) {
        start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    private void start(Activity activity, Intent intent) {
        try {
            ignoreNextAppStart();
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
