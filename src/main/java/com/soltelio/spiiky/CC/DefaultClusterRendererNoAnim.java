/*
 * Cluster renderer for the maps-utils ClusterManager that draws markers exactly as
 * DefaultClusterRenderer does, except that animation is switched off once when it is built.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * DefaultClusterRenderer that places and removes markers without the split/merge animation.
 */
public class DefaultClusterRendererNoAnim<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    public DefaultClusterRendererNoAnim(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
        // Set in the constructor, so every render done by this instance is unanimated.
        setAnimation(false);
    }
}
