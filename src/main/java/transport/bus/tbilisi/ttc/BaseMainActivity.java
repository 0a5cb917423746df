package transport.bus.tbilisi.ttc;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseMainActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /** Lazy holder of the activity component manager. */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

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

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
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
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void inject() {
    // After the first call the flag makes inject() a no-op, so each activity instance is injected
    // at most once even if the listener fires again.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) generatedComponent()).inject((MainActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerInjector() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
