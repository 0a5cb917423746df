/*
 * Static setter that assigns a HiltWorkerFactory to BusRoutesApp.workerFactory. AppComponentImpl
 * calls it during application injection.
 */
package transport.bus.tbilisi.ttc;

public final class BusRoutesAppInjections {
    public BusRoutesAppInjections() {
    }

    public static void injectWorkerFactory(BusRoutesApp app, androidx.hilt.work.HiltWorkerFactory workerFactory) {
        app.workerFactory = workerFactory;
    }
}
