/*
 * Sends a coordinate to a remote town/village point-query endpoint through HttpClient.enqueueGet
 * and parses the XML reply into a TownVillage. The query methods only build and enqueue the
 * request. Parsing is a separate step that the caller runs in its response callback, as
 * LocationLookupHelper does.
 */
package org.ralvinor.location;

import android.content.Context;
import android.location.Location;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralvinor.location.model.TownVillage;
import org.ralvinor.util.HttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NlscService {

  private static final AtomicInteger requestCounter = new AtomicInteger(0);

  public static final List<Pair<Double, Double>> cityCenters = Arrays.asList(
      Pair.create(26.1569123, 119.9309758),
      Pair.create(24.4515942, 118.2556487),
      Pair.create(24.8712216, 121.8130459),
      Pair.create(24.7882269, 120.9573703),
      Pair.create(24.8368008, 121.0156506),
      Pair.create(24.6324214, 120.7731498),
      Pair.create(23.4662718, 120.5427907),
      Pair.create(22.748281, 121.045111),
      Pair.create(25.0337828, 121.5615452),
      Pair.create(23.8571243, 120.5546717),
      Pair.create(23.9217605, 120.6457042),
      Pair.create(23.7099567, 120.5323857),
      Pair.create(21.9828689, 120.7176556),
      Pair.create(23.3786083, 121.2874384),
      Pair.create(23.5499275, 119.5471659),
      Pair.create(25.0829979, 121.730076),
      Pair.create(23.4808766, 120.4358681),
      Pair.create(22.6815744, 120.2887734),
      Pair.create(25.1722547, 121.4466232),
      Pair.create(24.2791569, 120.5534694),
      Pair.create(23.0209655, 120.2616166),
      Pair.create(24.8511145, 121.287213));

  public static void queryTownVillage(final Context context, final double latitude, final double longitude, final HttpClient.HttpResponse callback) {
    // The path puts longitude before latitude, the reverse of this method's parameter order; the
    // reply arrives later through callback.
    HttpClient.enqueueGet(context, "https://api.nlsc.gov.tw/other/TownVillagePointQuery1/" + longitude + "/" + latitude, callback);
  }

  public static void queryTownVillageByLocation(final Context context, final Location location, final HttpClient.HttpResponse callback) {
    queryTownVillage(context, location.getLatitude(), location.getLongitude(), callback);
  }

  /**
   * Walks the document with a pull parser and returns the TownVillage built from the last
   * townVillageItem element. It returns null when there is no such element or the input cannot be
   * read, including a null xml. An exception partway through returns whatever was filled in before
   * it.
   */
  public static TownVillage parseTownVillage(final String xml) {
    TownVillage townVillage = null;
    XmlPullParserFactory factory;
    ByteArrayInputStream inputStream = null;
    try {
      factory = XmlPullParserFactory.newInstance();
      XmlPullParser xmlParser = factory.newPullParser();
      xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

      // getBytes with no charset uses the platform default, and passing null as the encoding lets
      // the parser detect the encoding from the document.
      inputStream = new ByteArrayInputStream(xml.getBytes());
      xmlParser.setInput(inputStream, null);

      String el = "";
      String text = "";
      boolean exit = false;
      int event = -1;
      while (!exit) {
        event = xmlParser.next();
        el = xmlParser.getName();

        switch (xmlParser.getEventType()) {
          case XmlPullParser.START_TAG:
            // Each townVillageItem start tag replaces the current object, so when there are
            // several items only the last one is returned.
            if ("townVillageItem".equals(el)) {
              townVillage = new TownVillage();
            }
            break;
          case XmlPullParser.TEXT:
            // Only the latest text event is kept and applied at the next end tag, so an element
            // with no text of its own receives whatever text came before it, such as whitespace
            // between tags.
            text = xmlParser.getText();
            break;
          case XmlPullParser.END_TAG:
            // End tags before the first townVillageItem, and tag names not listed here, are
            // ignored.
            if (townVillage != null) {
              switch (el) {
                case "ctyCode":
                  townVillage.setCityCode(text);
                  break;
                case "ctyName":
                  townVillage.setCityName(text);
                  break;
                case "townCode":
                  townVillage.setTownCode(text);
                  break;
                case "townName":
                  townVillage.setTownName(text);
                  break;
                case "villageCode":
                  townVillage.setVillageCode(text);
                  break;
                case "villageName":
                  townVillage.setVillageName(text);
                  break;
              }
            }
        }
        // The loop stops on END_DOCUMENT; a malformed document throws instead, which leaves the
        // loop through the catch.
        exit = (event == XmlPullParser.END_DOCUMENT);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return townVillage;
  }
}
