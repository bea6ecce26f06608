package com.rentevan.ssbmantra.bus;

import com.squareup.a.b_2;

public class BusProvider {

    private static BusProvider instance;

    private b_2 bus;

    private BusProvider() {
        bus = new b_2();
    }

    public static BusProvider getInstance() {
        if (instance == null) {
            instance = new BusProvider();
        }
        return instance;
    }

    public b_2 getBus() {
        return bus;
    }
}
