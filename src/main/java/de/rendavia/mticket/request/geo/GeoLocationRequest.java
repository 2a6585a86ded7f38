/*
 * Built through one of two factories: one posts the latitude and longitude of a position, the
 * other posts a text query. Both send to the given service URL. Because that path is a full URL,
 * ShopClient posts to it directly instead of to the backend base. The answer's "locations" array
 * is mapped to LocationModel objects.
 */
package de.rendavia.mticket.request.geo;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.location.LocationModel;
import de.rendavia.mticket.request.RequestBase;

import java.util.List;

/** Asks a location service (a field's geo_url or autocomplete_url) for places: near a position, or matching a text. */
public class GeoLocationRequest extends RequestBase<List<LocationModel>> {
    private final String url;
    /**
     * Filled once by the factory that creates the request. getBody returns this same object on
     * every call.
     */
    private final JsonObject body = new JsonObject();

    /**
     * Private, so requests come only from the two factories, each of which fills the body.
     */
    private GeoLocationRequest(String url) {
        this.url = url;
    }

    public static GeoLocationRequest create(Context context, String url, Location location) {
        GeoLocationRequest request = new GeoLocationRequest(url);
        request.body.addProperty("lat", location.getLatitude());
        request.body.addProperty("lon", location.getLongitude());
        return request;
    }

    public static GeoLocationRequest create(Context context, String url, String query) {
        GeoLocationRequest request = new GeoLocationRequest(url);
        request.body.addProperty("query", query);
        return request;
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    public JsonObject getBody() {
        return body;
    }

    @Override
    public List<LocationModel> parse(JsonObject body) {
        // If the answer has no "locations" field, body.get gives null and Gson returns null rather
        // than an empty list.
        return JsonHelper.getGson().fromJson(body.get("locations"), LocationModel.LIST_TYPE);
    }
}
