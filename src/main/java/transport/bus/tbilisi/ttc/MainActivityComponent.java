package transport.bus.tbilisi.ttc;

/**
 * BaseMainActivity casts its component to MainActivityInjector; ActivityComponentImpl is the
 * subclass that serves that cast.
 */
public abstract class MainActivityComponent implements w6.a_2,
 a7.a_2.a_3, dagger.hilt.android.internal.managers.f_2.a_2, c7.a_2,
   MainActivityInjector {
}
