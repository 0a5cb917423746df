package presentation.stops.viewmodel

import app.common.ViewModelDelegateFactory

/**
 * Creates the map delegate of a view model; DaggerAppComponent implements it.
 */
interface PresenterFactory : ViewModelDelegateFactory<MapViewModelDelegateImpl>
