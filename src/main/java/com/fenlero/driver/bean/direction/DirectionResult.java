/*
 * Top of a parsed directions JSON response: a status plus a list of DirectionResultRoute, whose
 * package-private fields are read directly. getRouteOverviewDistance walks every route, reads the
 * first leg's distance and duration and the overview polyline points, indexes them by distance,
 * and returns the points of the shortest or longest route as chosen by DirectionOverview.
 */
package com.fenlero.driver.bean.direction;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionResult {

    @JsonProperty
    public String status;
    @JsonProperty
    public List<DirectionResultRoute> routes;

    // Returns the overview polyline of the shortest (MINOR) or longest (MAJOR) route.
    public String getRouteOverviewDistance(DirectionOverview directionOverview) {
        String overviewPoint = null;
        double metraje = 0, tiempo = 0;
        // status must be non-null, since toUpperCase is called on it; any status other than OK, in
        // any letter case, makes the method return null, and so does a null routes list.
        if (this.status.toUpperCase().equals("OK")) {
            List<Double> lstMetrajes = new ArrayList<Double>();
            HashMap<Double, Double> dicTiempoPoints = new HashMap<Double, Double>();
            HashMap<Double, String> dicOverviewPoints = new HashMap<Double, String>();
            if (this.routes != null) {
                double metrajetmp, tiempotmp;
                String overviewPointtmp;
                // Only the first leg of each route counts, and a route with no legs throws.
                // Distance is the map key, so two routes of equal distance keep only the later
                // route's polyline and duration, while the list still holds that distance twice.
                for (int i = 0; i < this.routes.size(); i++) {
                    metrajetmp = this.routes.get(i).legs.get(0).distance.value;
                    tiempotmp = this.routes.get(i).legs.get(0).duration.value;
                    overviewPointtmp = this.routes.get(i).overview_polyline.points;
                    lstMetrajes.add(metrajetmp);
                    dicTiempoPoints.put(metrajetmp, tiempotmp);
                    dicOverviewPoints.put(metrajetmp, overviewPointtmp);
                }
                overviewPoint = dicOverviewPoints.get(metraje);
                // An empty routes list throws here, because get(0) has no element to return.
                metraje = lstMetrajes.get(0);
                tiempo = dicTiempoPoints.get(metraje);
                // Example: with distances 5200, 3100 and 4800, MINOR returns the polyline stored
                // under 3100 and MAJOR the one under 5200; a null argument throws when the switch
                // reads it.
                switch (directionOverview) {
                    case MINOR:
                        Collections.sort(lstMetrajes);
                        overviewPoint = dicOverviewPoints.get(lstMetrajes.get(0));
                        tiempo = dicTiempoPoints.get(lstMetrajes.get(0));
                        break;
                    case MAJOR:
                        Collections.sort(lstMetrajes);
                        Collections.reverse(lstMetrajes);
                        overviewPoint = dicOverviewPoints.get(lstMetrajes.get(0));
                        tiempo = dicTiempoPoints.get(lstMetrajes.get(0));
                        break;
                    default:
                        break;
                }
            }
        }
        return overviewPoint;
    }

    public enum DirectionOverview {
        MINOR,
        MAJOR
    }
}
