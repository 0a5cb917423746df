/*
 * Shows transit stops on a map built by MapFragmentBase, and supplies that base class with its map
 * view and location button from the binding. It asks the view model to load stops and renders each
 * result state. An optional "arg_stop_id" argument turns on follow-my-location before the base
 * setup runs. On the first successful load, that stop is selected and the arguments are cleared.
 */
package transport.bus.tbilisi.ttc.presentation.stops.view.fragment

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.common.Result
import app.domain.Stop
import databinding.FragmentStopsBinding
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.stops.viewmodel.StopsViewModel

@AndroidEntryPoint class StopsFragment : MapFragmentBase(R.layout.fragment_stops) {

    override val viewModel by viewModels<StopsViewModel>()

    private var binding: FragmentStopsBinding? = null
    private val requireBinding get() = requireNotNull(binding)

    override fun getCustomLocationButton(): CardView = requireBinding.customLocationButton

    override fun getMapView(): MapView = requireBinding.map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is set before the super call because getMapView and getCustomLocationButton
        // read it through requireBinding.
        binding = FragmentStopsBinding.bind(view)

        if (stopIdArg != null) setFollowMyLocation(true)

        super.onViewCreated(view, savedInstanceState)

        viewModel.load()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
    }

    private val stopIdArg get() = arguments?.getString("arg_stop_id")

    /**
     * Loading leaves the screen as it is. Success draws every stop, then also selects the
     * requested stop if an id argument is still present.
     */
    private fun handleState(result: Result<List<Stop>>) = when (result) {
        is Result.Error -> {
            showError()
        }
        Result.Loading -> {
        }
        is Result.Success -> {
            showStops(result.data)
            stopIdArg?.let { id ->
                showStopsWithSelection(result.data, id)
                // Consume the stop id so the selection is applied only once
                arguments = null
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and is not registered twice after the view is recreated.
        viewModel.state.observe(viewLifecycleOwner, ::handleState)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        Firebase.analytics.logEvent("screen_view", bundleOf("screen_name" to "stops"))
        super.onResume()
    }
}
