package transport.bus.tbilisi.ttc;

/**
 * ViewModelComponentImpl is the only subclass; ViewModelCBuilder builds a new one for each
 * saved-state handle.
 */
public abstract class ViewModelComponent implements w6.d_2,
 a7.c_2.b_2,
  c7.a_2 {
}
