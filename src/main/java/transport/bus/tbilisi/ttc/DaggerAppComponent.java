/*
 * Builds the app's dependency graph by hand. Builder takes an ApplicationContextModule, and
 * build() returns an AppComponentImpl whose initialize() sets up the app-wide providers. Child
 * components form a chain, from AppComponentImpl to ActivityRetainedComponentImpl to
 * ActivityComponentImpl to FragmentComponentImpl; each is made by a small builder and holds
 * references to its parents, so it reads their providers instead of making its own. View models
 * come from ViewModelComponentImpl, built by a ViewModelCBuilder that ActivityComponentImpl hands
 * to Hilt's factory. Every component routes construction through a switching provider whose
 * integer id selects one switch case, and DoubleCheck or SingleCheck wrappers decide what is
 * cached.
 */
package transport.bus.tbilisi.ttc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

import bookmarks.BookmarksViewModelKey;

import app.transit.dao.BusRouteDao;

import app.common.DelegateHelper;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import di.ApiServiceFactory;
import di.AppSettingsFactory;
import di.BusRouteDaoFactory;
import di.BusRoutesRepositoryFactory;
import di.DatabaseFactory;
import di.DelegateClientFactory;
import di.DelegateClientModule;
import di.NetworkModule;
import di.RepositoryClientFactory;
import di.RepositoryClientModule;
import di.RouteRepositoryFactory;
import di.SharedPreferencesFactory;
import di.StopRepositoryFactory;

import retrofit2.Retrofit;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.errors.ErrorMapper;

import app.settings.AppSettings;

import remote.BusApiService;
import remote.BusDataRepository;

import app.repository.BusRoutesRepository;

import routes.RouteDetailsViewModelKey;
import routes.RoutePreviewsViewModelKey;

import presentation.stops.viewmodel.MapViewModelDelegateImpl;
import presentation.stops.viewmodel.PresenterFactory;
import stops.StopsViewModelKey;

import transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase;
import transport.bus.tbilisi.ttc.data.workmanager.BusRoutesDownloadWorker;
import transport.bus.tbilisi.ttc.presentation.bookmarks.view.BookmarksFragment;
import transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel.BookmarksViewModel;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragment;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsMapFragment;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragmentFieldSetter;
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel;
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RoutePreviewsViewModel;
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragment;
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragmentFieldSetter;
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragment;
import transport.bus.tbilisi.ttc.presentation.stops.viewmodel.StopsViewModel;

import kotlinx.coroutines.CoroutineScope;

public final class DaggerAppComponent {
  /**
   * Returns a new Builder on each call; appModule(...) must be set on it before build(), or
   * build() fails.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until appModule(...) is called; build() checks it.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule appModule) {
      // Rejects null at once, so a null module fails here rather than later in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Fails if appModule(...) was never called, because the context-based bindings
      // (SharedPreferences id 2 and the database id 11) need this module.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      // Each call makes a separate AppComponentImpl with its own DoubleCheck providers, so
      // singletons exist per component. BaseBusRoutesApp reaches this through its
      // ComponentSupplier.
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Nothing is cached here; each build() call returns a new retained component.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponent build() {
      // Passes only the app component; the new retained component sets up its own lifecycle
      // provider in its constructor.
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Call activity(activity) before build(). The activity is handed on to ActivityComponentImpl, which does
   * not keep it.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Null until activity(...) is called; build() refuses to run without it.
     */
    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MainActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * The same order applies: call fragment(fragment) before build(). FragmentComponentImpl receives the
   * fragment but does not store it.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * Null until fragment(...) is called; build() checks it.
     */
    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The new fragment component shares the activity component passed in here, which is how
      // fragments reach the activity's view-model factory.
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Call savedStateHandle(handle) before build(). Each resulting ViewModelComponentImpl gets its own provider fields.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Required before build(); checkNotNull guards the setter and checkBuilderRequirement guards
     * build().
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  /**
   * Retained-scope component whose single binding is the ActivityRetainedLifecycle. It is created
   * lazily on the first getActivityRetainedLifecycle() call.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    private final AppComponentImpl appComponentImpl;

    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * when initialize() passes it to the switching provider.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches the first result, so every getActivityRetainedLifecycle() call on this
      // component returns the same lifecycle object; id 0 picks the lifecycle case.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder bound to this retained component and the shared app
      // component.
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    /**
     * Builds the binding chosen by id when get() is called; the id is fixed at construction.
     */
    private static final class ActivityRetainedSwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      ActivityRetainedSwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // activity retained lifecycle
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          // initialize() passes only id 0, so any other id means the wiring and this switch
          // disagree.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One instance is made per ViewModelCBuilder.build(). It holds the provider map Hilt uses to
   * create the four view models.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponent {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Shared by all view models from this component: SingleCheck caches one PresenterFactory here,
     * and cases 0, 2, 3 and 4 read it.
     */
    private Provider<PresenterFactory> presenterFactoryProvider;

    private Provider<BookmarksViewModel> bookmarksViewModelProvider;

    private Provider<RouteDetailsViewModel> routeDetailsViewModelProvider;

    private Provider<RoutePreviewsViewModel> routePreviewsViewModelProvider;

    private Provider<StopsViewModel> stopsViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Ids map as follows: 0 bookmarks, 1 presenter factory, 2 route details, 3 route previews, 4
      // stops. Only the presenter factory is cached; the four view-model providers are not
      // wrapped, so each get() builds a new view model.
      this.presenterFactoryProvider = SingleCheck.provider(new ViewModelSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1));
      this.bookmarksViewModelProvider = new ViewModelSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.routeDetailsViewModelProvider = new ViewModelSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.routePreviewsViewModelProvider = new ViewModelSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.stopsViewModelProvider = new ViewModelSwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified view-model class names, and the 4 passed to newMapBuilder equals the entry
      // count. Adding a view model needs a provider field, an entry here and a key in
      // getViewModelKeys.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(4).put("transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel.BookmarksViewModel", ((Provider) bookmarksViewModelProvider)).put("transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel", ((Provider) routeDetailsViewModelProvider)).put("transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RoutePreviewsViewModel", ((Provider) routePreviewsViewModelProvider)).put("transport.bus.tbilisi.ttc.presentation.stops.viewmodel.StopsViewModel", ((Provider) stopsViewModelProvider)).build();
    }

    /**
     * Dispatches on id to build one binding for this view-model component, reaching app-wide
     * singletons through appComponentImpl.
     */
    private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      ViewModelSwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel.BookmarksViewModel
          // Bookmarks is the only view model here that also gets AppSettings. Like the others, it
          // receives the app-wide BusRoutesRepository (cached by DoubleCheck), a DelegateHelper
          // created just for it, and this component's shared PresenterFactory.
          return (T) new BookmarksViewModel(appComponentImpl.routeUseCasesProvider.get(), new DelegateHelper(), appComponentImpl.settingsRepositoryProvider.get(), viewModelComponentImpl.presenterFactoryProvider.get());

          case 1: // presenter factory
              // The factory itself is cached per component, but each create(...) call builds a new
              // MapViewModelDelegateImpl around the given DelegateHelper.
              return (T) new PresenterFactory() {
                @Override
                public MapViewModelDelegateImpl create(DelegateHelper delegateHelper) {
                  // retrofit() is unscoped, so every new delegate triggers a fresh
                  // DelegateClientFactory.provide call, while the repository comes from the cached
                  // app-wide provider.
                  return new MapViewModelDelegateImpl(appComponentImpl.routeUseCasesProvider.get(), appComponentImpl.retrofit(), delegateHelper);}};

          case 2: // transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel
          return (T) new RouteDetailsViewModel(appComponentImpl.routeUseCasesProvider.get(), new DelegateHelper(), viewModelComponentImpl.presenterFactoryProvider.get());

          case 3: // transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RoutePreviewsViewModel
          return (T) new RoutePreviewsViewModel(appComponentImpl.routeUseCasesProvider.get(), new DelegateHelper(), viewModelComponentImpl.presenterFactoryProvider.get());

          case 4: // transport.bus.tbilisi.ttc.presentation.stops.viewmodel.StopsViewModel
          return (T) new StopsViewModel(appComponentImpl.routeUseCasesProvider.get(), new DelegateHelper(), viewModelComponentImpl.presenterFactoryProvider.get());

          // initialize() passes only ids 0 to 4; any other id signals mismatched wiring.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-scoped component. It holds no providers of its own, only references to its parent
   * components.
   */
  private static final class ActivityComponentImpl extends MainActivityComponent {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each call returns a new builder; the fragment components it builds share this activity
      // component and its parents.
      return new FragmentCBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public void inject(MainActivity arg0) {
      // Reached from BaseMainActivity.inject() through the MainActivityInjector interface.
      injectMainActivity(arg0);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the four view-model keys with a new ViewModelCBuilder. FragmentComponentImpl.getHiltInternalFactoryFactory()
      // delegates here, so fragments get the same key set.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // Sets MainActivity's settings field to the app-wide AppSettings singleton (id 1), so every
      // activity instance sees the same settings object.
      MainActivityInjections.injectSettingsRepository(instance, appComponentImpl.settingsRepositoryProvider.get());
      return instance;
    }

    /**
     * Must list the same view models as ViewModelComponentImpl.getHiltViewModelMap(); 4 is the entry count.
     */
    public Set<String> getViewModelKeys() {
      return SetBuilder.<String>newSetBuilder(4).add(BookmarksViewModelKey.provide()).add(RouteDetailsViewModelKey.provide()).add(RoutePreviewsViewModelKey.provide()).add(StopsViewModelKey.provide()).build();}
  }

  /**
   * Fragment-scoped component. Like ActivityComponentImpl, it keeps only parent references and has
   * no providers of its own.
   */
  private static final class FragmentComponentImpl extends FragmentComponent {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call still yields a new ViewModelCBuilder, because the activity method builds one per
      // call.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    /**
     * StopsFragment, BookmarksFragment, RouteDetailsFragment and RouteDetailsMapFragment have
     * empty inject methods, so this component sets no fields on them.
     */
    @Override
    public void inject(StopsFragment arg0) {
    }

    @Override
    public void inject(BookmarksFragment arg0) {
    }

    @Override
    public void inject(RouteDetailsFragment arg0) {
    }

    @Override
    public void inject(RouteDetailsMapFragment arg0) {
    }

    @Override
    public void inject(RoutesFragment arg0) {
      injectRoutesFragment(arg0);
    }

    @Override
    public void inject(SettingsFragment arg0) {
      injectSettingsFragment(arg0);
    }

    private RoutesFragment injectRoutesFragment(RoutesFragment instance) {
      // Hands the fragment the app-wide BusRoutesRepository. The first such call builds any of ids
      // 1 to 11 not yet cached, because id 3 depends on all of them.
      RoutesFragmentFieldSetter.setFactory(instance, appComponentImpl.routeUseCasesProvider.get());
      return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      // Gets the same AppSettings instance as MainActivity, since id 1 is DoubleCheck-cached.
      SettingsFragmentFieldSetter.setFactory(instance, appComponentImpl.settingsRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Root component created by Builder.build(). It owns every app-wide provider, and all child
   * components read these fields directly.
   */
  private static final class AppComponentImpl extends AppComponent {
    private final ApplicationContextModule appModule;

    /**
     * Assigned in the field initializer, before the constructor body runs, so initialize() can
     * hand a non-null reference to each SwitchingProvider.
     */
    private final AppComponentImpl appComponentImpl = this;

    private Provider<AppSettings> settingsRepositoryProvider;

    private Provider<BusRoutesRepository> routeUseCasesProvider;

    private Provider<BusRouteDao> localDataSourceProvider;

    /**
     * Holds the id 0 worker factory; it is typed as Object and raw-cast in workerFactoryMap().
     */
    private Provider<Object> workerFactoryMapProvider;

    private Provider<BusDataRepository> routeRepositoryProvider;

    private Provider<BusDataRepository> stopRepositoryProvider;

    private Provider<Retrofit> busApiProvider;

    private Provider<BusApiService> apiServiceProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<CoroutineScope> retrofitProvider;

    private Provider<ErrorMapper> dataMapperProvider;

    private Provider<BusRoutesAppDatabase> databaseProvider;

    private AppComponentImpl(ApplicationContextModule appModuleParam) {

      this.appModule = appModuleParam;
      initialize(appModuleParam);

    }

    /**
     * Unscoped: each call runs DelegateClientFactory.provide(DelegateClientModule.create()) again,
     * unlike the DoubleCheck providers below. PresenterFactory calls it once for each delegate it
     * creates.
     */
    private CoroutineScope retrofit() {
      return DelegateClientFactory.provide(DelegateClientModule.create());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // Assignment order here does not fix construction order. Providers are lazy, and each get()
      // reads other provider fields at call time, so the fields only need to be set before the
      // first get(); initialize() runs inside the constructor, which guarantees that. DoubleCheck
      // caches one instance per AppComponentImpl. For example, the first
      // routeUseCasesProvider.get() builds ids 4, 5, 6, 7, 8, 1, 2, 9, 10 and 11 as needed, and
      // later calls reuse them.
      this.sharedPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  2));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  1));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  4));
      this.busApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  7));
      this.apiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  6));
      this.routeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  5));
      this.stopRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  8));
      this.dataMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  9));
      this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  11));
      this.localDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  10));
      this.routeUseCasesProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl,  3));
      // SingleCheck caches without locking, so concurrent first calls could each create a factory;
      // later calls return the cached one.
      this.workerFactoryMapProvider = SingleCheck.provider(new SwitchingProvider<>(appComponentImpl,  0));
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Contributes no values for the fragment-context flag, so Hilt sees an empty set.
      return java.util.Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Returns a new builder on each call; every retained component it produces shares this app
      // component's singletons.
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    private HiltWorkerFactory provideWorkerFactory() {
      // Not cached here: each call runs provideFactory on a freshly built single-entry map.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactoryMap());
    }

    private BusRoutesApp injectBusRoutesApp(BusRoutesApp instance) {
      // Sets BusRoutesApp.workerFactory; BaseBusRoutesApp.inject() reaches this once, from
      // onCreate().
      BusRoutesAppInjections.injectWorkerFactory(instance, provideWorkerFactory());
      return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactoryMap()  {
      // Holds one entry, keyed by the worker's fully qualified class name, which HiltWorkerFactory
      // uses to find the assisted factory. The value is the SingleCheck provider, raw-cast.
      return Collections.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>singletonMap("transport.bus.tbilisi.ttc.data.workmanager.BusRoutesDownloadWorker", ((Provider) workerFactoryMapProvider));
    }

    @Override
    public void inject(BusRoutesApp arg0) {
      injectBusRoutesApp(arg0);
    }

    /**
     * App-level dispatcher: get() builds the binding for its fixed id and reads other bindings
     * through appComponentImpl's cached providers.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override
      public T get() {
        switch (id) {
          case 0: // worker factory for BusRoutesDownloadWorker
          // The factory is cached, but each create(...) makes a new BusRoutesDownloadWorker wired
          // with the app-wide settings, repository and DAO singletons.
          return (T) new WorkerAssistedFactory() {
            @Override
            public BusRoutesDownloadWorker create(Context context, WorkerParameters parameters) {
              return new BusRoutesDownloadWorker(context, parameters, appComponentImpl.settingsRepositoryProvider.get(), appComponentImpl.routeUseCasesProvider.get(), appComponentImpl.localDataSourceProvider.get());
            }
          };

          case 1: // app settings
          // Depends on id 2, so the first settings request also creates SharedPreferences if it is
          // not yet cached.
          return (T) AppSettingsFactory.provide(appComponentImpl.sharedPreferencesProvider.get());

          case 2: // android.content.SharedPreferences 
          // SharedPreferences (id 2) and the database (id 11) both take provideContext(appModule) as
          // input.
          return (T) SharedPreferencesFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 3: // routes repository
          // Pulls six singletons. routeRepositoryProvider (id 5) and stopRepositoryProvider (id 8)
          // both go through apiServiceProvider (id 6), which DoubleCheck caches, so both share one
          // BusApiService.
          return (T) BusRoutesRepositoryFactory.provide(appComponentImpl.retrofitProvider.get(), appComponentImpl.routeRepositoryProvider.get(), appComponentImpl.stopRepositoryProvider.get(), appComponentImpl.settingsRepositoryProvider.get(), appComponentImpl.dataMapperProvider.get(), appComponentImpl.localDataSourceProvider.get());

          case 4: // client used by the repository
          // An unscoped factory call; retrofitProvider wraps this case in DoubleCheck, so it runs
          // once per component.
          return (T) RepositoryClientFactory.provide(RepositoryClientModule.create());

          case 5: // route data source
          return (T) RouteRepositoryFactory.provide(appComponentImpl.apiServiceProvider.get());

          case 6: // api service
          return (T) ApiServiceFactory.provide(appComponentImpl.busApiProvider.get());

          case 7: // bus api
          // Reads from the NetworkModule.INSTANCE object; the result is cached through
          // busApiProvider.
          return (T) NetworkModule.INSTANCE.provideBusApi();

          case 8: // stop data source
          return (T) StopRepositoryFactory.provide(appComponentImpl.apiServiceProvider.get());

          case 9: // error mapper
          // A plain constructor call, made once because dataMapperProvider is DoubleCheck-wrapped.
          return (T) new ErrorMapper();

          case 10: // route dao
          // Needs the database (id 11) first, so the first DAO request also creates the database
          // binding if it is not yet cached.
          return (T) BusRouteDaoFactory.provide(appComponentImpl.databaseProvider.get());

          case 11: // transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase 
          return (T) DatabaseFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          // initialize() passes only ids 0 to 11; any other id means the wiring and this switch
          // disagree.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
