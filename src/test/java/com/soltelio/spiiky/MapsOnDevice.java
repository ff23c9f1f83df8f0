/*
 * Replaces MapView.getMapAsync under Robolectric so the app gets a GoogleMap whose delegates are
 * dynamic proxies. Every call on those proxies goes to answer(), which records added markers and
 * the camera-idle listener and reports the test's bounds as the visible area. The state is static,
 * so the order matters: a test calls reset() with its area before the map opens, lets the posted
 * onMapReady run by settling the main looper, and then calls cameraIdle() so the app queries the
 * map.
 */
package com.soltelio.spiiky;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Google Maps renderer, which needs Play services' map module and a screen to draw
 * on: MapView.getMapAsync hands the app a GoogleMap over a delegate that draws nothing and keeps what
 * the app asks of it (the markers it adds, its camera-idle listener) and shows the area a test sets.
 * Use with {@code @Config(shadows = MapsOnDevice.class, instrumentedPackages = "com.google.android.gms.maps")}.
 */
@Implements(MapView.class)
public class MapsOnDevice extends org.robolectric.shadows.ShadowViewGroup {

    /** The area the map shows (its camera is not moved by the app's calls). */
    static LatLngBounds visible;
    /** The markers the app has put on the map (clusters and single offers). */
    static final List<MarkerOptions> markers = new ArrayList<>();
    /**
     * Held as a plain Object and invoked by reflection, so no listener type is needed here. It is
     * set by the app's setOnCameraIdleListener call.
     */
    private static Object cameraIdleListener;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(delegate(com.google.android.gms.internal.maps.zze.class));
        GoogleMap map = new GoogleMap(delegate(IGoogleMapDelegate.class));
        // Posted rather than called, so onMapReady runs only when the test settles the main
        // looper, after getMapAsync has returned.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The person stops moving the map: the app's camera-idle listener runs. */
    static void cameraIdle() throws Exception {
        // Needs a listener the app registered through the map. After reset(), or before onMapReady
        // has run, the field is null and this throws.
        cameraIdleListener.getClass().getMethod("onCameraIdle").invoke(cameraIdleListener);
    }

    /**
     * Clears all static state so that one test's markers and listener do not carry into the next.
     */
    static void reset(LatLngBounds area) {
        visible = area;
        markers.clear();
        cameraIdleListener = null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T delegate(Class<T> type) {
        // Each proxy forwards every call to answer(), including calls on the proxies that answer()
        // itself returns.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> answer(proxy, m, args));
    }

    private static Object answer(Object proxy, Method m, Object[] args) {
        switch (m.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "map stand-in " + m.getDeclaringClass().getSimpleName();
            // After recording the marker, addMarker falls through to the return-type defaults
            // below, so its caller gets whatever the declared return type yields.
            case "addMarker": markers.add((MarkerOptions) args[0]); break;
            case "setOnCameraIdleListener": cameraIdleListener = args[0]; return null;
            case "getVisibleRegion":
                // Corners come from the bounds. With south-west (45.03, 7.63) and north-east
                // (45.11, 7.73), near-right is (45.03, 7.73) and far-left is (45.11, 7.63).
                return new VisibleRegion(visible.southwest, new LatLng(visible.southwest.latitude, visible.northeast.longitude),
                        new LatLng(visible.northeast.latitude, visible.southwest.longitude), visible.northeast, visible);
            // The camera sits at the centre of the area, (45.07, 7.68) for those bounds, at a
            // fixed zoom that the app's calls never change.
            case "getCameraPosition": return new CameraPosition(visible.getCenter(), 13.5f, 0, 0);
            case "getMaxZoomLevel": return 21f;
            default:
        }
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == long.class) return 0L;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        // An interface result gets a fresh proxy so the app can keep calling on it; any other
        // object result is null.
        if (r.isInterface()) return delegate(r);
        return null;
    }
}
