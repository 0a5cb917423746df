package transport.bus.tbilisi.ttc;

import android.content.Context;

import androidx.lifecycle.k0_2;

public abstract class BaseMainActivity extends androidx.appcompat.app.c_2 implements c7.b_2 {
  /** Lazy holder of the activity component manager. */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /** The lock for lazily accessing the {@code componentManager}. */
  private final Object componentManagerLock = new Object();

  /** Flag that indicates whether or not inject has been called. */
  private boolean injected = false;

  /**
   * The constructor is package-private, so only classes in this package can subclass this
   * activity.
   */
  BaseMainActivity() {
    super();
    // Register a listener that injects once the context is available.
    registerInjector();
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking. Because the field is volatile, the unlocked first read sees either
    // null or a fully constructed manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method allows subclasses to override if needed.
   */
  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  protected void inject() {
    // After the first call the flag makes inject() a no-op, so each activity instance is injected
    // at most once even if the listener fires again.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) f()).inject((MainActivity) c7.d_2.a(this));
    }
  }

  private void registerInjector() {
    D(
        new c.b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  @Override
  public final Object f() {
    return getComponentManager().f();
  }

  @Override
  public k0_2.b_2 n() {
    return a7.a_2.a(this, super.n());
  }
}
