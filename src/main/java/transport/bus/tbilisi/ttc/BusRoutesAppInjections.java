package transport.bus.tbilisi.ttc;

public final class BusRoutesAppInjections {
    public BusRoutesAppInjections() {
    }

    /**
     * Writes the field directly; AppComponentImpl passes a factory built from its single-entry
     * worker map.
     */
    public static void injectWorkerFactory(BusRoutesApp app, g0.a_2 workerFactory) {
        app.workerFactory = workerFactory;
    }
}
