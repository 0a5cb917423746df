/*
 * Has one method, which MapFragmentBase.injectFragment calls once per fragment instance to fill
 * the injected fields of a StopsFragment.
 */
package transport.bus.tbilisi.ttc.presentation.stops.view.fragment;

/**
 * The result of generatedComponent() is cast to this type, so the component must implement it or the
 * cast throws.
 */
public interface StopsFragmentInjector {
  void inject(StopsFragment stopsFragment);
}
