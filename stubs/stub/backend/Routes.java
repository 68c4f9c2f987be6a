/* Part of the stub backend (see StubBackend): the route classes of each part of the app, registered at start. */
package stub.backend;

final class Routes {
    private Routes() {
    }

    static void registerAll(StubBackend backend) {
        // One line per route class: XxxRoutes.register(backend);
        ServiceInfoRoutes.register(backend);
        HomeRoutes.register(backend);
        StoreRoutes.register(backend);
        TrackRoutes.register(backend);
        ConnRoutes.register(backend);
        OrderRoutes.register(backend);
        LoginRoutes.register(backend);
        ProfileRoutes.register(backend);
        RoomRoutes.register(backend);
        ServicesRoutes.register(backend);
    }
}
