// Stand-in for AppMetrica's SIM subscription record (no served AppMetrica holds it): plain data.
package com.yandex.metrica.impl.subscription;

public final class SubscriptionDetails {

    private final Integer mcc;
    private final Integer mnc;
    private final boolean roaming;
    private final String carrierName;

    public SubscriptionDetails(Integer mcc, Integer mnc, boolean roaming, String carrierName) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.roaming = roaming;
        this.carrierName = carrierName;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
