package com.fenlero.driver.util.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlero.driver.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers shared by the position and ride screens: image markers, views drawn as marker
 * icons, and the route line.
 */
public class UtilMap {

    /**
     * Width of the route line, in pixels.
     */
    public static final float ANCHO_RUTA = 10f;
    /**
     * Space, in pixels, kept between the route and the edge of the map when zooming to it.
     */
    public static final int PADDING_RUTA = 100;

    /**
     * Adds a marker at the position whose icon is the given image (a bitmap or vector drawable),
     * drawn through the layout custom_marker_from_xml.
     */
    public static Marker subAddMarkerCustom(Context context, LatLng location, int idImageFromResource, GoogleMap map) {
        View marker = LayoutInflater.from(context).inflate(R.layout.custom_marker_from_xml, null);
        ImageView imvImage = (ImageView) marker.findViewById(R.id.cmf_imv_icon);
        imvImage.setImageResource(idImageFromResource);

        MarkerOptions mkoCustom = new MarkerOptions();
        mkoCustom.position(location);
        mkoCustom.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, marker)));
        return map.addMarker(mkoCustom);
    }

    /**
     * Draws a view that is not on screen into a bitmap of its measured size, laid out within the
     * screen's size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the route given as an encoded polyline (the directions reply's overview points) in
     * the given colour and moves the camera so the route and the origin fit on the map. The line
     * passed in is removed first. With no points nothing is drawn and null is returned.
     */
    public static Polyline drawOverviewPolyAndZoomWithOrigin(Context context, GoogleMap map, LatLng origin,
                                                             Polyline polyline, String encodedPoints, int color) {
        if (polyline != null) {
            polyline.remove();
        }
        List<LatLng> points = decodePolyline(encodedPoints);
        if (map == null || points.isEmpty()) {
            return null;
        }
        Polyline route = map.addPolyline(new PolylineOptions().addAll(points).color(color).width(ANCHO_RUTA));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        if (origin != null) {
            builder.include(origin);
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), PADDING_RUTA));
        return route;
    }

    /**
     * Decodes an encoded polyline: each coordinate is the difference from the previous one, in
     * hundred-thousandths of a degree, written as 5-bit chunks offset by 63, the lowest chunk
     * first and 0x20 set on every chunk but the last; the value is shifted left by one and
     * inverted when negative. Null or empty text gives an empty list.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        if (encoded == null) {
            return points;
        }
        int index = 0, lat = 0, lng = 0;
        int length = encoded.length();
        while (index < length) {
            int[] result = new int[1];
            index = decodeValue(encoded, index, result);
            lat += result[0];
            if (index >= length) {
                break;
            }
            index = decodeValue(encoded, index, result);
            lng += result[0];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int decodeValue(String encoded, int index, int[] result) {
        int shift = 0, value = 0, chunk;
        do {
            chunk = encoded.charAt(index++) - 63;
            value |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20 && index < encoded.length());
        result[0] = ((value & 1) != 0) ? ~(value >> 1) : (value >> 1);
        return index;
    }
}
