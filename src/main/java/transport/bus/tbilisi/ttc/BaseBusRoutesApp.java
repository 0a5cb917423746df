package transport.bus.tbilisi.ttc;

import android.app.Application;

public abstract class BaseBusRoutesApp extends Application implements c7.b_2 {
  private boolean injected = false;

  private final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(
          new dagger.hilt.android.internal.managers.e_2() {
            @Override
            public Object get() {
              // The app graph is built with this application as the module's only input.
              return DaggerAppComponent.builder()
                      .appModule(new b7.a_2(BaseBusRoutesApp.this))
                      .build();
            }
          });

  protected void inject() {
    // After the first call the flag makes inject() a no-op, so the app is injected once.
    if (!injected) {
      injected = true;
      ((BusRoutesAppInjector) f()).inject((BusRoutesApp) c7.d_2.a(this));
    }
  }

  public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object f() {
    return getComponentManager().f();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so workerFactory is already set when the base
    // Application.onCreate runs.
    inject();
    super.onCreate();
  }
}
