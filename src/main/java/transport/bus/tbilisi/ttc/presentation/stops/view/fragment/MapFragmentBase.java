/*
 * Wires Hilt into a fragment by hand. The first attach wraps the host context in a component
 * context and then injects StopsFragment through the generated component. getContext and the
 * layout inflater hand out that wrapped context, so views and lookups see the fragment's
 * component. The component manager is built lazily on first use and is shared by
 * generatedComponent and injectFragment.
 */
package transport.bus.tbilisi.ttc.presentation.stops.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.common.ParentFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base of StopsFragment, built on ParentFragment, that hooks Hilt injection into attach; it only
 * offers the layout-id constructor.
 */
public abstract class MapFragmentBase extends ParentFragment implements GeneratedComponentManager<Object> {
  MapFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * This is null until the first attach, and the shown code never resets it afterwards. The
   * onAttach check relies on that.
   */
  private ContextWrapper componentContext;

  /**
   * Once this is true, getContext keeps returning the wrapper even after the base context becomes
   * null on detach.
   */
  private boolean hasHiltContext;

  private volatile FragmentComponentManager componentManagerField;

  private final Object componentLock = new Object();

  /**
   * Only the first call builds the wrapper and sets hasHiltContext; later calls keep both even if
   * the base context changes.
   */
  private void initComponentContext() {
    if (componentContext == null) {
      // This calls super.getContext because the overridden getContext would call back into this
      // method while componentContext is still null, recursing without end.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, with no base context and no earlier Hilt context, this returns null like a
    // plain Fragment instead of wrapping nothing.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater into a wrapped context lets views inflated here see the same component
    // context as the fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field makes the unlocked read see a fully built
    // manager, and the lock stops two threads creating two.
    if (componentManagerField == null) {
      synchronized (componentLock) {
        if (componentManagerField == null) {
          componentManagerField = createComponentManager();
        }
      }
    }
    return componentManagerField;
  }

  /**
   * A subclass can override this to change the manager that componentManager caches. It runs at
   * most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  protected void injectFragment() {
    // Both onAttach overloads call this, so the flag keeps injection to once per instance and a
    // reattach does not overwrite injected fields.
    if (!injected) {
      injected = true;
      // Reaching the component here builds the manager through componentManager if no earlier call
      // has done so.
      StopsFragmentInjector injector = ((StopsFragmentInjector) (generatedComponent()));
      injector.inject((StopsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This check must come before initComponentContext, which sets componentContext and would hide
    // a reattach to a different activity.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
            "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initComponentContext();
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This overload has no activity check. It keeps the same order as the other one: context setup
    // first, then injection.
    initComponentContext();
    injectFragment();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that Hilt view models of this fragment come from the graph,
    // while other view models fall back to the factory from super.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
