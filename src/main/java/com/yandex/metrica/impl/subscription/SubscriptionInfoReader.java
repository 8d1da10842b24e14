/*
 * Lists the device's active SIM subscriptions as SubscriptionDetails records. The
 * SubscriptionManager list is fetched through SystemServiceHelper. Each SubscriptionInfo is then
 * mapped to its country and network codes, a roaming flag and its carrier name. A null list from
 * the helper is turned into an empty list.
 */
package com.yandex.metrica.impl.subscription;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

@TargetApi(Build.VERSION_CODES.M)
@DoNotInline
public final class SubscriptionInfoReader {

    public static final SubscriptionInfoReader INSTANCE = new SubscriptionInfoReader();

    /**
     * The private constructor leaves INSTANCE as the only object of this class.
     */
    private SubscriptionInfoReader() {
    }

    public static final List<SubscriptionDetails> getActiveSubscriptions(Context context) {
        List<SubscriptionDetails> list;
        // The fetched list may be null, and the cast to List is unchecked.
        List<SubscriptionInfo> subscriptions = (List) SystemServiceHelper.getSystemServiceSafely(
                (SubscriptionManager subscriptionManager) -> subscriptionManager.getActiveSubscriptionInfoList(),
                context,
                Context.TELEPHONY_SUBSCRIPTION_SERVICE,
                "getting active subcription info list",
                "SubscriptionManager"
        );
        if (subscriptions != null) {
            // collectionSizeOrDefault gives a Collection's own size and falls back to 10 only for
            // other iterables, so two subscriptions give an initial capacity of 2.
            List<SubscriptionDetails> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subscriptions, 10));
            for (SubscriptionInfo subscriptionInfo : subscriptions) {
                // From API 29 the codes are read through the compat helper
                Integer mcc = SystemServiceHelper.isApiAtLeast(Build.VERSION_CODES.Q)
                        ? SubscriptionInfoCompat.getMcc(subscriptionInfo)
                        : Integer.valueOf(subscriptionInfo.getMcc());
                Integer mnc = SystemServiceHelper.isApiAtLeast(Build.VERSION_CODES.Q)
                        ? SubscriptionInfoCompat.getMnc(subscriptionInfo)
                        : Integer.valueOf(subscriptionInfo.getMnc());
                // The platform reports data roaming as an int; only DATA_ROAMING_ENABLE counts as roaming, and any
                // other value is stored as false.
                boolean roaming = subscriptionInfo.getDataRoaming() == SubscriptionManager.DATA_ROAMING_ENABLE;
                CharSequence carrierName = subscriptionInfo.getCarrierName();
                // A null carrier name stays null rather than becoming a string.
                String carrierNameString = carrierName != null ? carrierName.toString() : null;
                result.add(new SubscriptionDetails(mcc, mnc, roaming, carrierNameString));
            }
            list = result;
        } else {
            // Both branches produce a non-null list, so callers never receive null from this
            // method.
            list = CollectionsKt.emptyList();
        }
        return list;
    }
}
