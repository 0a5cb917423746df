package transport.bus.tbilisi.ttc;

/**
 * ActivityRetainedComponentImpl is the only subclass; each ActivityRetainedCBuilder.a() call makes
 * a new one.
 */
public abstract class ActivityRetainedComponent implements w6.b_2,
 dagger.hilt.android.internal.managers.a_2.a_3,
   dagger.hilt.android.internal.managers.b_2.d_2,
  c7.a_2 {
}
