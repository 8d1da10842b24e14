// Stand-in for the monetization/rating/consent SDK that no registry serves; plain, answers unpaid.
// Each call the app makes either does nothing, opens the share chooser, or shows one small dialog
// saying what it stands for. Only a test's own call to setPremiumForTest changes the paid state.
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.asas.altimeter.altitude.barometerfree.R;

public final class InterstitialAds {

    private static boolean premium;

    private InterstitialAds() {
    }

    /** For tests only; no app code calls it. */
    public static void setPremiumForTest(boolean value) {
        premium = value;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static boolean isEnabled() {
        return premium;
    }

    public static void showAd() {
    }

    public static void showAd(Activity activity) {
    }

    public static void onExternalActivityStarted() {
    }

    public static boolean allowBackPress(Activity activity) {
        return true;
    }

    public static boolean isConsentOptionsAvailable() {
        return false;
    }

    public static void showConsentOptions(Activity activity) {
    }

    public static void shareApp(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, name);
        activity.startActivity(Intent.createChooser(send, name));
    }

    public static void showPremiumOffering(Activity activity, String placement) {
        notice(activity, "Premium offer is not available in this build");
    }

    public static void showInterstitial(Activity activity, String placement) {
        showPremiumOffering(activity, placement);
    }

    public static void contactSupport(Activity activity) {
        notice(activity, "Customer support is not available in this build");
    }

    public static void openPrivacyPolicy(Activity activity) {
        notice(activity, "Privacy policy is not available in this build");
    }

    public static void showPrivacy(Activity activity) {
        openPrivacyPolicy(activity);
    }

    public static void openTerms(Activity activity) {
        notice(activity, "Terms of use are not available in this build");
    }

    public static void showRateDialog(FragmentManager fragmentManager) {
        new RateDialog().show(fragmentManager, "rate");
    }

    private static void notice(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The rating prompt's stand-in. */
    public static class RateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setMessage("Rating is not available in this build")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
