package transport.bus.tbilisi.ttc;

/**
 * BaseBusRoutesApp casts its component to BusRoutesAppInjector; AppComponentImpl is the only
 * subclass.
 */
public abstract class AppComponent implements x6.a_2.a_3,
 dagger.hilt.android.internal.managers.b_2.b_3,
  c7.a_2, BusRoutesAppInjector {
}
