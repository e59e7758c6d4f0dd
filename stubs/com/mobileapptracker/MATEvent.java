// Stand-in for the MobileAppTracking (MAT, TUNE) SDK's MATEvent: the event a MobileAppTracker
// measures. Holds what it is given; MobileAppTracker logs it.
package com.mobileapptracker;

public class MATEvent {

    final String name;
    String attribute1;
    String attribute2;
    String attribute3;
    String currencyCode;
    double revenue;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withAttribute1(String value) {
        attribute1 = value;
        return this;
    }

    public MATEvent withAttribute2(String value) {
        attribute2 = value;
        return this;
    }

    public MATEvent withAttribute3(String value) {
        attribute3 = value;
        return this;
    }

    public MATEvent withCurrencyCode(String code) {
        currencyCode = code;
        return this;
    }

    public MATEvent withRevenue(double value) {
        revenue = value;
        return this;
    }
}
