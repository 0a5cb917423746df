/*
 * Single-method injector interface that MainActivityComponent extends for MainActivity injection.
 */
package transport.bus.tbilisi.ttc;

public interface MainActivityInjector {
  void inject(MainActivity mainActivity);
}
