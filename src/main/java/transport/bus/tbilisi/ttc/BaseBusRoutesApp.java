/*
 * Application base class that owns the app-wide component. The component manager's supplier builds
 * it through DaggerAppComponent, with an ApplicationContextModule bound to this application, and
 * generatedComponent() returns it. onCreate() calls inject(), which casts the component to
 * BusRoutesAppInjector and injects the BusRoutesApp subclass, setting its worker factory.
 */
package transport.bus.tbilisi.ttc;

import android.app.Application;

public abstract class BaseBusRoutesApp extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private boolean injected = false;

  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(
          new dagger.hilt.android.internal.managers.ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerAppComponent.builder()
                      .appModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseBusRoutesApp.this))
                      .build();
            }
          });

  protected void inject() {
    // The flag turns repeated inject() calls into no-ops, so the fields are set only once.
    if (!injected) {
      injected = true;
      ((BusRoutesAppInjector) generatedComponent()).inject((BusRoutesApp) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so injected fields are already set when any later
    // startup code runs.
    inject();
    super.onCreate();
  }
}
