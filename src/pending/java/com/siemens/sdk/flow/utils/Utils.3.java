package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import cz.msebera.android.httpclient.entity.StringEntity;
import app.core.CacheStrategy;
import app.core.DataListeners;
import app.core.JsonReadException;
import app.core.PreloadGuard;
import app.core.RequestOptions;
import app.core.TypeToken3;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared holder for cached campaign, infotainment, rating and filter data, read back from the
 * preferences in prefs.
 */
public class Utils implements DataListeners.Loaded, DataListeners.Changed {

	private static String TAG = "Utils";

	private static Utils u;

	public Location departureLocation;
	public Location destinationLocation;
	public Location journeyDepartureLocation;

	public Context ctx;
	public SharedPreferences prefs;
	public Store s;
	public Store store;


	public Infotainment infotainment = null;
	public List<RatingEvent> rel = new ArrayList<>();
	public List<InfotainmentTypeIcon> itil = new ArrayList<>();
	public Set<String> myFilters = null;
	public List<InfotainmentType> itl = new ArrayList<>();
	public List<Campaign> cl = null;
	public List<Infotainment> il = null;

	public boolean doInit = true;
	public boolean doInfoInit = true;

	public List<Campaign> getStoredCampaigns(int allowPlus) {
		// The campaign cache is parsed from the "campaigns" preference only when it is empty or
		// doInit is set. A parse error leaves an empty list instead of failing.
		if (cl == null || doInit) {
			try {
				cl = (List<Campaign>) u.getGson().fromJson(prefs.getString("campaigns", "[]"), new TypeToken3<List<Campaign>>() {
				}.getType());
			} catch (JsonReadException e) {
				cl = new ArrayList<>();
			}
			doInit = false;
		}
		List<Campaign> retCampaigns = new ArrayList<>();
		List<Campaign> campaignList = new ArrayList<>();
		Log.i(TAG, "cl size: " + cl.size());
		// Iterate a copy so that setCampaigns can replace cl without disturbing this loop.
		List<Campaign> campaignCopy = new ArrayList<>(cl);

		try {
			for (Campaign campaign : campaignCopy) {
				Date now = new Date();
				Date validTill = new Date(campaign.getValidTill());
				// setHours(24) rolls over into the next day, so a campaign valid till 10:00 on one
				// day stays in until 00:59 of the following day.
				validTill.setHours(24);
				validTill.setMinutes(59);

				if (!validTill.before(now)) {
					campaignList.add(campaign);
				}
			}
		} catch (Exception e) {
			// If any date cannot be read, the cached list is returned and setCampaigns is skipped.
			return cl;
		}
		// Only the unexpired campaigns are handed to setCampaigns; the method itself returns cl.
		setCampaigns(campaignList);
		return cl;
	}

	public List<Infotainment> getStoredInfotainments() {

		List<Integer> contentIds = new ArrayList<>();
		List<Integer> infoList = new ArrayList<>();
		List<Campaign> campaigns = getStoredCampaigns();
		List<Infotainment> infos = new ArrayList<>();
		for (Campaign campaign : campaigns) {
			for (Infotainment infotainment : campaign.getCampaignContent()) {
				// Deduplicates by group ref in campaign order, so the first infotainment of each
				// group wins.
				if (!infoList.contains(infotainment.getGroupRef())) {
					infoList.add(infotainment.getGroupRef());
					infos.add(infotainment);
				}
			}
		}
		Log.i(TAG, "getStoredInfotainments: " + infos.size());
		return infos;
	}

	public List<Infotainment> getStoredInfotainments2() {
		// An empty cached list also forces a reload from the "infotainments" preference.
		if (il == null || doInfoInit || il.size() < 1) {
			Log.i(TAG, "getStoredInfotainments2: load from gson");
			il = (List<Infotainment>) getGson().fromJson(prefs.getString("infotainments", "[]"), new TypeToken3<List<Infotainment>>() {
			}.getType());
			doInfoInit = false;
		}
		Log.i(TAG, "getStoredInfotainments2: " + il.size());
		return il;
	}

	public List<Campaign> getTimeFilteredCampaignList(List<Campaign> campaigns) {
		Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
		List<Campaign> remove = new ArrayList<>();

		boolean hasRemovals = false;

		// apply segment filter to all campaigns first
		campaigns = applySegmentFilter(campaigns);

		for (Campaign campaign : campaigns) {

			Date now = new Date();
			Date validTill = new Date(campaign.getValidTill());
			Date validfrom = new Date(campaign.getValidFrom());

			// The date range is checked first, so the daily window and weekday checks only run for
			// campaigns inside validFrom..validTill.
			if (validTill.before(now) || validfrom.after(now)) {
				remove.add(campaign);
				hasRemovals = true;
				Log.i(TAG, "DAY window REMOVED: " + campaign.getTitle());
				continue;
			}

			Date startTime = new Date();
			// Daily times are "HH:mm" strings applied to today's date, for example "08:30" gives
			// today at 08:30:00.
			startTime.setHours(Integer.parseInt(campaign.getDailyTimeFrom().split(":")[0]));
			startTime.setMinutes(Integer.parseInt(campaign.getDailyTimeFrom().split(":")[1]));
			startTime.setSeconds(0);

			Date endTime = new Date();
			endTime.setHours(Integer.parseInt(campaign.getDailyTimeTo().split(":")[0]));
			endTime.setMinutes(Integer.parseInt(campaign.getDailyTimeTo().split(":")[1]));
			endTime.setSeconds(0);

			boolean isOvernight = false;

			// overnight window: the end time lies before the start time
			if (endTime.before(startTime)) {
				isOvernight = true;
			}

			// "9" marks every day as active
			List activeDays = Arrays.asList(campaign.getActiveDays().split(","));

			// Date.getDay() returns 0 for Sunday; mapping it to 7 gives Monday=1 through Sunday=7,
			// matching the entries in activeDays.
			int doy = new Date().getDay();
			if (doy == 0) {
				doy = 7;
			}

			if (isOvernight) {
				Date nowMinusOneDay = new Date(new Date().getTime() - (24 * 60 * 60 * 1000));
				int doyP = nowMinusOneDay.getDay();
				if (doyP == 0) {
					doyP = 7;
				}

				boolean allowYesterday = false;

				if (activeDays.contains("" + doyP) || campaign.getActiveDays().equals("9")) {
					allowYesterday = true;
				}

				Date nowPlusOneDay = new Date(new Date().getTime() + (24 * 60 * 60 * 1000));
				int doyN = nowPlusOneDay.getDay();
				if (doyN == 0) {
					doyN = 7;
				}

				boolean allowTomorrow = false;

				if (activeDays.contains("" + doyN) || campaign.getActiveDays().equals("9")) {
					allowTomorrow = true;
				}

				// An overnight campaign is removed in three cases. Yesterday was inactive and
				// today's end time has passed. Yesterday and today are both inactive. Or now falls
				// in the gap between end and start, e.g. 12:00 for a 22:00 to 06:00 window.
				if ((!allowYesterday && endTime.before(now))
						|| (!allowYesterday && !activeDays.contains("" + doy) && !campaign.getActiveDays().equals("9"))
						|| (endTime.before(now) && startTime.after(now))) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "WEEKDAY window REMOVED OVERNIGHT: " + campaign.getTitle());
					continue;
				}

			} else {
				// A same-day window such as 08:00 to 18:00 keeps a campaign only between those
				// times and only on an active weekday.
				if (endTime.before(now) || startTime.after(now)) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "time window REMOVED: " + campaign.getTitle());
					continue;
				} else if (!activeDays.contains("" + doy) && !campaign.getActiveDays().equals("9")) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "WEEKDAY window REMOVED: " + campaign.getTitle());
					continue;
				}
			}
		}
		if (hasRemovals) {
			try {
				// The list returned by applySegmentFilter is modified in place before it is
				// returned.
				campaigns.removeAll(remove);
			} catch (Exception e) {
				campaigns.removeAll(remove);
			}
		}
		return campaigns;
	}

	public boolean hasRated(Infotainment infotainment) {
		boolean hasRated = false;
		for (RatingEvent infotainmentRating : rel) {
			// True as soon as any stored rating points at this infotainment's group ref.
			if (infotainmentRating.getInfotainmentRef() == infotainment.getGroupRef()) {
				hasRated = true;
				break;
			}
		}
		Log.i(TAG, "hasRated: " + infotainment.getTitle() + " (" + hasRated + ")");
		return hasRated;
	}

	public boolean isInMyFilterCategory(String segmentParameter) {
		Log.i(TAG, "isInMyFilterCategory: " + segmentParameter + " in " + getMyFilters().toString());
		try {

			// Parameters have the form "code:category[:conditions[:...]]". A value without a colon
			// is matched directly against the user's filters.
			if (segmentParameter.split(":").length > 1) {
				String code = segmentParameter.split(":")[0];
				String category = segmentParameter.split(":")[1];
				String segment = category;

				switch (code) {
					case "16": // external segmentation based on shared preferences
					{ // this segmentation gets the segment data from application defined shared preferences

						// Segments prefixed "i_" or "w_" skip this check and end up returning
						// false at the bottom.
						if (!segment.startsWith("i_") && !segment.startsWith("w_")) {
							if (segmentParameter.split(":")[2] != null && (segmentParameter.split(":")[2]).split(";") != null) {
								List<String> condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));

								Map<String, ?> allPrefs = getPrefs().getAll();

								if (allPrefs.keySet().contains("extseg_" + segment.toLowerCase())) {
									String value = getPrefs().getString("extseg_" + segment, null);
									if (value != null && condList.contains(value)) {
										return true;
									}
								}
								// An "extseg_t_" value is one-shot: it is removed from preferences
								// after its first match.
								if (allPrefs.keySet().contains("extseg_t_" + segment.toLowerCase())) {
									String value = getPrefs().getString("extseg_t_" + segment, null);
									if (value != null && condList.contains(value)) {
										getPrefs().edit().remove("extseg_t_" + segment).apply();
										return true;
									}
								}
							}
							return false;

						}
						break;
					}
					case "4": {
						// Layout is "4:category:geofenceId:sources:inside", where sources is a ";"
						// list of location kinds 0..6 and inside is "1" for inside.
						String geofenceId = segmentParameter.split(":")[2]; // which geofence
						String geofenceConditions[] = segmentParameter.split(":")[3].split(";");
						boolean inside = segmentParameter.split(":")[4].equals("1");

						Geofence geofence = u.getGeofenceById(Integer.parseInt(geofenceId));
						if (geofence == null) return false;

						List<List<LatLng>> polylines = getPolylinesFromString(geofence.getPolyline());

						// Any single source that meets the geofence condition is enough to return
						// true.
						for (String condition : geofenceConditions) {
							switch (condition) {
								case "0":
									Location lastLoc = getLastStoredLocation();
									if (lastLoc != null) lastLoc.toString();
									if (checkGeofenceConditions(new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "1":
									Location homeLoc = getHomeLocation();
									if (homeLoc != null) homeLoc.toString();
									if (homeLoc != null && checkGeofenceConditions(new LatLng(homeLoc.getLatitude(), homeLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "2":
									Location workLoc = getWorkLocation();
									if (workLoc != null) workLoc.toString();
									if (workLoc != null && checkGeofenceConditions(new LatLng(workLoc.getLatitude(), workLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "3":
									Location destinationLoc = getDestinationLocation();
									if (destinationLoc != null) destinationLoc.toString();
									if (destinationLoc != null && checkGeofenceConditions(new LatLng(destinationLoc.getLatitude(), destinationLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "4":
									Location departureLoc = getDepartureLocation();
									if (departureLoc != null) departureLoc.toString();
									if (departureLoc != null && checkGeofenceConditions(new LatLng(departureLoc.getLatitude(), departureLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "5":
									List<LatLng> points = new ArrayList<>();
									// Without live route locations, the route is taken from the
									// "segmentRoute" parameter, a JSON list of encoded polylines.
									if (getRouteLocations() == null) {
										String json = getExternalSegmentParameter("segmentRoute", null);
										if (json == null) break;
										List<String> encodedPolylines = (List<String>) getGson().fromJson(json, ArrayList.class);
										for (String encodedPolyline : encodedPolylines) {
											List<LatLng> routePoints = latlngArrayFromString(encodedPolyline);
											points.addAll(routePoints);
										}
									} else {
										for (List<LatLng> latLngList : getRouteLatLng()) {
											points.addAll(latLngList);
										}
									}
									if (checkGeofenceRouteConditions(points, polylines, inside))
										return true;
									break;
								case "6":
									Location journeyDeparture = getJourneyDepartureLocation();
									if (journeyDeparture != null) journeyDeparture.toString();
									if (journeyDeparture == null) break;
									if (checkGeofenceConditions(new LatLng(journeyDeparture.getLatitude(), journeyDeparture.getLongitude()), polylines, inside))
										return true;
									break;
							}
						}
						break;
					}
					case "11": {
						if (!segment.startsWith("i_") && segmentParameter.split(":")[2] != null && (segmentParameter.split(":")[2]).split(";") != null) {
							List<String> condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));
							String tempCat = category.toLowerCase();

							switch (tempCat) {
								case "opsys":
									// Only "0" matches for the operating system check.
									return condList.contains("0");
								case "a_appid":
									return condList.contains(LibBuildConfig().getApplicationId());
								case "a_vname":
									return condList.contains(LibBuildConfig().getVersionName());
							}
						}
						break;
					}
					case "12": {
						String tempCat = category.toLowerCase();
						// Limits are written "min-max", and the next field is "1" to require the
						// value inside the range.
						String limits[] = segmentParameter.split(":")[2].split("-");
						int min = Integer.parseInt(limits[0]);
						int max = Integer.parseInt(limits[1]);
						boolean inside = segmentParameter.split(":")[3].equals("1");

						switch (tempCat) {
							case "a_rel":
								return rangeCompare(LibBuildConfig().getVersionCode(), min, max, inside);

							case "age":
								return rangeCompare(38, min, max, inside);

							case "a_osv":
								return rangeCompare(Build.VERSION.SDK_INT, min, max, inside);

						}
						break;
					}


					case "1":
						List<String> condList;
						List<String> ret = new ArrayList<>();

						condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));

						for (String cond : condList) {
							// Each condition is matched as "category:condition" against the
							// comma-separated entries of every filter.
							String segPlusCond = segmentParameter.split(":")[1] + ":" + cond;
							for (String filter : getMyFilters()) {
								if (filter.split(",").length >= 1) {
									List<String> myFilter = Arrays.asList(filter.split(","));
									if (myFilter.contains(segPlusCond)) { // ok, has a valid condition
										return true;
									}
								}
							}
						}
						// no condition sufficed
						return false;
					case "2":
					case "3":
						// Matches either a whole filter entry or one item of a filter holding more
						// than one comma-separated item.
						if (getMyFilters().contains(category)) {
							// direct
							return true;
						} else {
							for (String filter : myFilters) {
								if (filter.split(",").length > 1) {
									for (String s : filter.split(",")) {
										if (s.equals(category))
											return true;
									}
								}
							}
						}
						break;


				}
			} else {
				if (getMyFilters().contains(segmentParameter)) {
					// direct
					return true;
				} else {
					for (String filter : myFilters) {
						if (filter.split(",").length > 1) {
							for (String s : filter.split(",")) {
								if (s.equals(segmentParameter))
									return true;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any malformed parameter, such as a missing field or a non-numeric value, is logged
			// and treated as no match.
			Log.w(TAG, "isInMyFilterCategory: something went wrong at segmentation", e);
		}
		return false;
	}


	public StringEntity jsonToStringEntity(String json) {
		Log.i(TAG, "jsonToStringEntity:  " + json);
		StringEntity stringEntity = null;
		try {
			// Returns null if the entity cannot be built for the encoding.
			stringEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stringEntity;
	}

	public Location locFromString(String latlngString) {

		Location ret;

		// Null or empty input gives null. Otherwise the format is "lat,lng", optionally followed
		// by "|...", e.g. "48.1,11.5|x" gives 48.1 / 11.5.
		if (latlngString == null || latlngString.equals("")) {
			ret = null;
		} else {
			Log.i(TAG, "latlng: " + latlngString);
			if (latlngString.contains("|")) {
				Log.i(TAG, "contains: " + latlngString);
				latlngString = latlngString.split("\\|")[0];
				Log.i(TAG, "split: " + latlngString);
			}

			ret = new Location("GPS");
			ret.setLatitude(Double.parseDouble(latlngString.split(",")[0]));
			ret.setLongitude(Double.parseDouble(latlngString.split(",")[1]));
			// Fixed altitude 0 and accuracy 1 m, since the string carries only coordinates.
			ret.setAltitude(0.0);
			ret.setAccuracy(1.0f);
		}

		return ret;
	}

	/**
	 * Keeps the first and last character and spaces and masks the rest, e.g. "1234 5678" becomes
	 * "1XXX XXX8". Needs at least one character; a single character is returned twice.
	 */
	public String maskNumber(String number) {

		String masked = "";
		String space = " ";

		byte[] numberBytes = number.getBytes();

		// keep spaces, mask all inner characters
		for (int i = 0; i < number.length() - 2; i++) {
			if (numberBytes[i + 1] == space.getBytes()[0]) {
				masked = masked + " ";
			} else {
				masked = masked + "X";
			}
		}

		return "" + number.charAt(0) + masked + number.charAt(number.length() - 1);
	}

	public void preloadImages(boolean force) {
		// Precedence makes this (not done recently AND connected) OR force, so force skips both
		// the guard and the connectivity check.
		if (!PreloadGuard.wasDoneRecently(1, "preloadImages") && u.isConnected() || force) {
			for (Infotainment infotainment : u.getStoredInfotainments()) {
				Log.i(TAG, "preloadImages infotainment: " + infotainment.getImageRef());
				Glide.with(ctx).load(infotainment.getImageRef()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
			}

			for (Store store : u.getStoredStores()) {
				Log.i(TAG, "preloadImages stores: " + store.getImageRef());
				Glide.with(ctx).load(store.getImageRef()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
				Glide.with(ctx).load(store.getLogoRef()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
			}

			for (InfotainmentTypeIcon infotainmentTypeIcon : itil) {
				Log.i(TAG, "preloadImages image icons: " + infotainmentTypeIcon.getImageUrl());
				if (infotainmentTypeIcon.getImageUrl() != null)
					Glide.with(ctx).load(infotainmentTypeIcon.getImageUrl()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
			}

			for (InfotainmentType infotainmentType : itl) {
				Log.i(TAG, "preloadImages image icons: " + infotainmentType.getImageUrl());
				if (infotainmentType.getImageUrl() != null)
					Glide.with(ctx).load(infotainmentType.getImageUrl()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
			}

			for (FeatureInstance featureInstance : getAllFeatureInstances()) {
				Log.i(TAG, "preloadImages features: " + featureInstance.getFeatureImageRef());

				if (featureInstance.getFeatureImageRef() != null && !featureInstance.getFeatureImageRef().equals("")) {
					Glide.with(ctx).load(featureInstance.getFeatureImageRef()).apply((new RequestOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC))).submit();
				}
			}
			// The guard is marked only after all preload requests have been submitted.
			PreloadGuard.markDone("preloadImages");
		} else {
			Log.i(TAG, "preloadImages already done");
		}
	}
}
