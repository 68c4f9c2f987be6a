package com.wellara.faceshop;

import stub.connection.StubConnServer;

/**
 * The app as the tests run it (robolectric.properties): FaceshopApplication on a device whose
 * stored UA hosts point at the stub connection server on this machine, so any test whose login
 * opens the user connection connects there and nowhere else.
 */
public class TestFaceshopApplication extends FaceshopApplication {

    @Override
    public void onCreate() {
        StubConnServer.installUaHost();
        super.onCreate();
    }
}
