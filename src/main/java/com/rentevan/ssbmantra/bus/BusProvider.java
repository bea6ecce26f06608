/*
 * Lazily creates one holder for a single Otto Bus, so every caller of getInstance posts and
 * subscribes on the same bus.
 */
package com.rentevan.ssbmantra.bus;

import com.squareup.otto.Bus;

public class BusProvider {

    private static BusProvider instance;

    private Bus bus;

    private BusProvider() {
        bus = new Bus();
    }

    public static BusProvider getInstance() {
        if (instance == null) {
            instance = new BusProvider();
        }
        return instance;
    }

    public Bus getBus() {
        return bus;
    }
}
