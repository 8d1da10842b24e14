/*
 * Robolectric tests for SubscriptionInfoReader.getActiveSubscriptions, which turns the platform's
 * active subscriptions into SubscriptionDetails. The shadow SubscriptionManager is fed
 * subscription records, a null list, or a denied phone-state permission. The reader must convert
 * MCC and MNC strings to Integers, map data roaming to a boolean, and keep carrier names and
 * order. It must return an empty list when nothing can be read.
 */
package com.yandex.metrica.impl.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionInfoReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * State set on this shadow is what the context's SubscriptionManager reports. JUnit builds a
     * new test instance for each method, so each test gets this field fresh.
     */
    private final ShadowSubscriptionManager subscriptions =
            shadowOf(context.getSystemService(SubscriptionManager.class));

    @Test
    public void returnsThePlatformsActiveSubscriptions() {
        subscriptions.setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("310").setMnc("260")
                        .setDataRoaming(1).setCarrierName("Carrier A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setMcc("234").setMnc("15")
                        .setDataRoaming(0).setCarrierName("Carrier B").buildSubscriptionInfo());

        List<SubscriptionDetails> list = SubscriptionInfoReader.getActiveSubscriptions(context);

        assertEquals(2, list.size());
        // MCC "310" and MNC "260" come back as the Integers 310 and 260. Data roaming 1 gives
        // true, and 0 gives false.
        assertEquals(Integer.valueOf(310), list.get(0).getMcc());
        assertEquals(Integer.valueOf(260), list.get(0).getMnc());
        assertTrue(list.get(0).isRoaming());
        assertEquals("Carrier A", list.get(0).getCarrierName());
        assertEquals(Integer.valueOf(234), list.get(1).getMcc());
        assertEquals(Integer.valueOf(15), list.get(1).getMnc());
        assertFalse(list.get(1).isRoaming());
        assertEquals("Carrier B", list.get(1).getCarrierName());
    }

    @Test
    public void noSubscriptionListGivesEmptyList() {
        // A null list from the platform must yield an empty list, not null.
        subscriptions.setActiveSubscriptionInfoList(null);

        assertTrue(SubscriptionInfoReader.getActiveSubscriptions(context).isEmpty());
    }

    @Test
    public void deniedPhoneStateGivesEmptyList() {
        subscriptions.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1)
                .setMcc("310").setMnc("260").buildSubscriptionInfo());
        // Without READ_PHONE_STATE the result must be empty even though a subscription is set.
        subscriptions.setReadPhoneStatePermission(false);

        assertTrue(SubscriptionInfoReader.getActiveSubscriptions(context).isEmpty());
    }
}
