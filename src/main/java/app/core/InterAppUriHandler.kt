/*
 * Turns an inter-app Uri into in-app navigation. parse picks a target from the Uri host, reads the
 * query parameters into a map with parseQuery, and hands that map to the matching inherited helper
 * or to handleTrainSearch. handleTrainSearch builds TrainSearchRequestParams from the map,
 * serializes them into the arguments of a TrainSearchScreen and shows that screen through the
 * navigation object. productsKey gives the parent class a fixed key name through its override.
 * parse returns true when the Uri was handled, and false for unknown hosts, refused menu actions
 * or any exception.
 */
package app.core

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import de.talnolor.android.InterAppUriParser
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.data.Location

class InterAppUriHandler(activity: ComponentActivity, args: TariffArgs, uri: Uri) :
  InterAppUriParser(activity, args, uri) {

  override fun productsKey(): String {
    return "journeyProducts"
  }

  override fun parse(): Boolean {
    val host: String? = this.uri.host
    val map = InterAppUriParser.parseQuery(this.uri)
    try {
      // Maps the host to a small code. Any other host, including a null one, gives -1, which fails
      // every check below and ends in false.
      val nt: Int = when (host) {
        "map" -> {
          0
        }
        "query" -> {
          1
        }
        "stboard" -> {
          2
        }
        "trainsearch" -> {
          3
        }
        "menu" -> {
          4
        }
        "eos" -> {
          5
        }
        else -> -1
      }
      // The nested checks work as a dispatch: 0 opens the map, 1 handles a connection query, 2
      // opens the request screen, 3 runs the train search, 4 runs a menu action and 5 opens a
      // named screen.
      if (nt != 0) {
        if (nt != 1) {
          if (nt == 2) {
            openRequestScreen(map)
            return true
          }
          if (nt == 3) {
            this.handleTrainSearch(map)
            return true
          }
          if (nt != 4) {
            // Here only code 5 is still handled; it passes the screen parameter, which may be
            // null, to openScreen.
            return if (nt != 5) false else openScreen(map.get("screen"))
          }
          val site: String? = map.get("site")
          val action: NavigationAction? = NavigationActionProvider.getAction(site)
          // An unknown site, or the action that is already current, is refused with false, so the
          // current action is not executed a second time.
          if (action == null || action === this.navigation.currentAction()) {
            return false
          }
          action.execute(this.activity, this.navigation)
          return true
        }
        // Example: a Uri with host query and method=recon reaches reconstructConnection with
        // "recon", and storageRecon is handled the same way. No method, or "request", starts a
        // request at once. Any other method value only opens the request screen.
        val method: String? = map.get("method")
        if (method == null || "request" == method) {
          requestConnection(map, null, null, null)
          return true
        }
        if ("recon" != method) {
          if ("storageRecon" != method) {
            openRequestScreen(map)
            return true
          }
        }
        return reconstructConnection(method, map)
      }
      return openMap(map)
    } catch (exception: Exception) {
      Log.e("InterAppParser", "Error while parsing Uri", exception)
      return false
    }
  }

  fun handleTrainSearch(map: HashMap<String, String>) {
    // The input stays empty when the key is absent; only a present key replaces it.
    var input: String? = ""
    if (map.containsKey("input")) {
      input = map.get("input")
    }
    var location: Location? = null
    val station: String? = map.get("station")
    if (station != null) {
      // Copy of the station location, marked as still to be refined
      val stationLocation = Location(station, 1)
      val name = stationLocation.name
      val type = stationLocation.type
      val geoPoint = stationLocation.geoPoint
      val altitude = stationLocation.altitude
      val stationNumber = stationLocation.stationNumber
      val provider = stationLocation.provider
      val distance = stationLocation.distance
      val remoteId = stationLocation.remoteId
      val icon = stationLocation.icon
      val iconResource = stationLocation.iconResource
      val productMask = stationLocation.productMask
      val wasCurrentPosition = stationLocation.wasCurrentPosition
      val accuracyInMeters = stationLocation.accuracyInMeters
      val infotexts = stationLocation.infotexts
      val interAppUrl = stationLocation.interAppUrl
      val websiteURL = stationLocation.websiteURL
      val dataGrids = stationLocation.dataGrids
      val attributes = stationLocation.attributes
      val mainMast = stationLocation.mainMast
      val isMapSelectable = stationLocation.isMapSelectable
      val tariff = stationLocation.tariff
      val extCont = stationLocation.extCont
      val description = stationLocation.description
      val contentStyle = stationLocation.contentStyle
      val mapDisplayMode = stationLocation.mapDisplayMode
      val mapMarkerContentStyleTemplateId = stationLocation.mapMarkerContentStyleTemplateId
      val isFavorable = stationLocation.isFavorable
      val isUpToDate = stationLocation.isUpToDate
      val products = stationLocation.products
      val childLocations = stationLocation.childLocations
      val floorInfo = stationLocation.floorInfo
      // Every field read above is passed back unchanged, except for true in the ninth position and
      // null as the last argument.
      val refinedLocation = Location(
        name,
        type,
        geoPoint,
        altitude,
        stationNumber,
        provider,
        distance,
        remoteId,
        true,
        icon,
        iconResource,
        productMask,
        wasCurrentPosition,
        accuracyInMeters,
        infotexts,
        interAppUrl,
        websiteURL,
        dataGrids,
        attributes,
        mainMast,
        isMapSelectable,
        tariff,
        extCont,
        description,
        contentStyle,
        mapDisplayMode,
        mapMarkerContentStyleTemplateId,
        isFavorable,
        isUpToDate,
        products,
        childLocations,
        floorInfo,
        null,
      )
      location = refinedLocation
    }
    val params = TrainSearchRequestParams()
    params.input = input
    params.location = location
    // When the map holds no parsable time, a default ClockTime is used instead.
    var clockTime: ClockTime? = InterAppUriParser.parseTime(map)
    if (clockTime == null) {
      clockTime = ClockTime()
    }
    params.setTime(clockTime, false)
    // A date or time from the Uri is honoured only when its key is present; otherwise the current
    // date or time is used.
    params.useCurrentDate = !map.containsKey("date")
    params.useCurrentTime = !map.containsKey("time")
    // The filter is applied only for the exact value "1", and its content comes from the
    // TRAINSEARCH_UIC_FILTER config value.
    if ("1" == map.get("countryFilter")) {
      params.countryFilter = FeatureFlags.instance.configValue("TRAINSEARCH_UIC_FILTER")
    }
    val screen = TrainSearchScreen()
    val bundle = Bundle()
    // The params reach the screen only as a serialized string stored under ARG_REQUEST_PARAMS, not
    // as the object itself.
    bundle.putString("ARG_REQUEST_PARAMS", params.serialize(0))
    screen.setArguments(bundle)
    // Selects the TrainSearch action first, then shows the new screen under that same action.
    this.navigation.selectAction(TrainSearch)
    this.navigation.showScreen(screen, TrainSearch, 12)
  }
}
