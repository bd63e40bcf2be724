/*
 * Turns a device Location into the app's current town by storing a zip code and area names in
 * CWBApp's static fields, then calling CWBApp.selectPreferredLocation. The platform Geocoder is
 * tried first when present. If it yields no usable Taiwanese address, or is absent, a town/village
 * point query goes through NlscService, and its XML reply is matched against the cached county and
 * town lists. Both paths run only after Availability.enforceNetworkDefault calls back. The caller
 * hears the outcome through an optional Availability.Callback2, and an optional view is hidden
 * when a path finishes.
 */
package org.ralvinor.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.location.model.TownVillage;
import org.ralvinor.model.County;
import org.ralvinor.model.Town;
import org.ralvinor.util.Availability;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.LOG;
import org.ralvinor.util.ResourceMgr;

public class LocationLookupHelper {

  /**
   * Rebuilds the codes used in the query reply from the app's shorter county and town ids. It
   * returns the first town whose rebuilt code equals the reply's town code, or null when the
   * caches are empty or nothing matches.
   */
  private static Town findTown(TownVillage townVillage) {
    List<String> specialCounty = Arrays.asList("9007", "9020");
    List<String> extraCounty = Arrays.asList("63", "64", "65", "66", "67", "68");
    Town town = null;
    if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
      boolean isEnded = false;
      for (County county : CWBApp.countyList) {
        if (isEnded) {
          break;
        }
        // Example: county id "10" becomes "10000", and it must equal the reply's city code before
        // that county's towns are searched.
        String countyId = String.format("%-5s", county.getId()).replace(' ', '0'); // 後方補0至5碼

        if (CWBApp.townsByCounty.containsKey(county.getId()) && countyId.equals(townVillage.getCityCode())) {
          if (town == null) {
            for (Town t : CWBApp.townsByCounty.get(county.getId())) {
              String townId;
              // Ids in specialCounty are wrapped in zeros, so a town id "1234" would become
              // "012340".
              if (specialCounty.contains(county.getId())) {
                townId = "0" + t.getId() + "0";
              } else if (extraCounty.contains(county.getId())) { // 第3、4碼插入00
                String fillTown = String.format("%-8s", t.getId()).replace(' ', '0'); // 後方補0至8碼
                // Example: town id "6301" pads to "63010000"; "63" + "00" + characters 2 to 5
                // ("0100") gives "63000100", still eight characters.
                townId = fillTown.substring(0, 2) + "00" + fillTown.substring(2, fillTown.length() - 2);
              } else {
                // Other town ids are padded to eight characters, so "1001" becomes "10010000".
                townId = String.format("%-8s", t.getId()).replace(' ', '0'); // 後方補0至8碼
              }
              if (townVillage.getTownCode().equals(townId)) {
                // Setting isEnded stops the outer county loop as well, since this break only
                // leaves the town loop.
                isEnded = true;
                town = t;
                break;
              }
            }
          }
        }
      }
    }
    return town;
  }

  /**
   * Loads county resources only when either cache is empty, then returns the result of
   * selectPreferredLocation. It returns false without selecting when the caches are still empty
   * after loading.
   */
  private static boolean loadCountyData(Context context) {
    boolean result = false;
    if (CWBApp.countyList.size() == 0 || CWBApp.townsByCounty.size() == 0) {
      ResourceMgr.loadCounties(context);
    }
    if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
      result = CWBApp.selectPreferredLocation(context);
    }
    return result;
  }

  public static void lookupAddress(final Context context, Location location) {
    lookupAddressWithView(context, null, location, null);
  }

  public static void lookupAddressWithView(final Context context, final View view, final Location location,
                                           final Availability.Callback2 callback) {
    // A null location ends the lookup at once, so neither the callback nor the view is touched.
    if (location == null) {
      return;
    }

    if (Geocoder.isPresent()) { // determine whether a Geocoder is available
      Availability.Callback availabilityCallback = new Availability.Callback() {
        @Override
        public void available() {
          String zipCode = null;

          try {
            // The locale follows the app's language setting, so the locality and sub-admin names
            // come back in English or Traditional Chinese.
            Geocoder geocoder = new Geocoder(context, CWBApp.isEnglishLanguage(context) ? Locale.ENGLISH : Locale.TRADITIONAL_CHINESE);
            // Up to five candidates are requested. getFromLocation does blocking I/O, and an
            // IOException or an out-of-range coordinate lands in the catch below, leaving zipCode
            // null so the fallback runs.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);

            if (addresses != null && addresses.size() > 0) {
              for (Address address : addresses) {
                if ("TW".equals(address.getCountryCode()) && !TextUtils.isEmpty(address.getPostalCode()) && !TextUtils.isEmpty(address.getLocality())) {
                  LOG.logDebug("address: " + address);

                  // Only the first three characters of the postal code are kept, so "10048" is
                  // stored as "100"; shorter codes are kept whole.
                  zipCode = address.getPostalCode().length() > 3 ? address.getPostalCode().substring(0, 3) : address.getPostalCode();
                  CWBApp.townName = zipCode;
                  CWBApp.areaName = address.getLocality();
                  CWBApp.alternateAreaName = address.getSubAdminArea();

                  boolean success = loadCountyData(context);

                  LOG.logDebug("findMyLocation: " + success + ", zipCode: " + CWBApp.townName + ", Locality: " + CWBApp.areaName +
                  ", SubAdmin: " + CWBApp.alternateAreaName);

                  // A successful selection ends the loop whether or not a callback was given, and
                  // zipCode stays set, so the fallback query is skipped.
                  if (success) {
                    if (callback != null) {
                      if (view != null) {
                        view.setVisibility(View.GONE);
                      }
                      callback.available();
                    }
                    break;
                  }
                  // Resetting zipCode lets the next address be tried; if none succeeds, the empty
                  // value triggers the fallback below.
                  zipCode = "";
                }
              }
            }
          } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
          }

          if (view != null) {
            view.setVisibility(View.GONE);
          }

          // TextUtils.isEmpty covers both the untouched null and the reset empty string.
          if (TextUtils.isEmpty(zipCode)) {
            lookupTownVillage(context, view, location, callback);
          }
        }
      };
      Availability.enforceNetworkDefault(context, null, availabilityCallback);
    } else {
      // Without a platform Geocoder, the remote query is the only path.
      lookupTownVillage(context, view, location, callback);
    }
  }

  /**
   * Sends the remote town/village query once the network check passes. A reply that yields no zip
   * code, and the error path, both reload county data and report onUnavailable. A matched town
   * reports available only when selectPreferredLocation succeeds.
   */
  private static void lookupTownVillage(final Context context, final View view, final Location location, final Availability.Callback2 callback) {
    Availability.Callback availabilityCallback = new Availability.Callback() {
      @Override
      public void available() {
        NlscService.queryTownVillageByLocation(context, location, new HttpClient.HttpResponse() {

          @Override
          public void onSuccess(String responseStr) {
            if (view != null) {
              view.setVisibility(View.GONE);
            }

            Town town;
            String zipCode = null;

            try {
              TownVillage townVillage = null;
              if (!TextUtils.isEmpty(responseStr)) {
                townVillage = NlscService.parseTownVillage(responseStr);
              }
              if (townVillage != null && !TextUtils.isEmpty(townVillage.getTownCode())) {
                town = findTown(townVillage);

                if (town != null) {
                  // The town's own zip code, not a geocoder postal code, becomes CWBApp.townName
                  // here.
                  zipCode = town.getZipCode();
                  CWBApp.townName = zipCode;
                  CWBApp.areaName = town.getName();

                  boolean findMyLocation = loadCountyData(context);

                  LOG.logDebug("findMyLocation: " + findMyLocation + ", zipCode: " + CWBApp.townName + ", Locality: " +
                  CWBApp.areaName);

                  if (findMyLocation) {
                    if (callback != null) {
                      callback.available();
                    }
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

            // An empty, unparseable or unmatched reply ends here. loadCountyData still runs
            // selectPreferredLocation, but the caller is told onUnavailable.
            if (TextUtils.isEmpty(zipCode)) {
              loadCountyData(context);
              if (callback != null) {
                callback.onUnavailable();
              }
            }
          }

          @Override
          public void onError(String error) {
            if (view != null) {
              view.setVisibility(View.GONE);
            }

            // A failed request takes the same path as an unmatched reply: county data is loaded
            // and onUnavailable is reported.
            loadCountyData(context);
            if (callback != null) {
              callback.onUnavailable();
            }
          }
        });
      }
    };

    Availability.enforceNetworkDefault(context, null, availabilityCallback);
  }

}
