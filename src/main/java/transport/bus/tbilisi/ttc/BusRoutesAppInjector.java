package transport.bus.tbilisi.ttc;

/** Hilt application injector interface. */
public interface BusRoutesAppInjector {
  /**
   * AppComponentImpl implements this, and fills the app's workerFactory field when called.
   */
  void inject(BusRoutesApp busRoutesApp);
}
