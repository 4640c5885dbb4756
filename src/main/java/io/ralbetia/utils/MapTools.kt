package io.ralbetia.utils

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import io.ralbetia.R

class MapTools {
    companion object {
        fun drawPolyline(latLngs: List<LatLng>): PolylineOptions {
            val polylineOptions = PolylineOptions()
            for (latLng: LatLng in latLngs) {
                polylineOptions.add(latLng)
            }
            return polylineOptions
        }

        /**
         * Draws an arc from p1 to p2 along a circle whose chord is the segment p1–p2.
         */
        fun drawCurvedPolyline(p1: LatLng,
                               p2: LatLng): PolylineOptions {
            //Calculate distance and heading between two points
            val d = SphericalUtil.computeDistanceBetween(p1, p2)
            val h = SphericalUtil.computeHeading(p1, p2)

            //Midpoint position
            val p = SphericalUtil.computeOffset(p1, d * 0.5, h)

            //Apply some mathematics to calculate position of the circle center
            val x = 4.0
            // With x = 4, r = 17/16·d and c = −15/16·d. For d = 1000 m the radius is 1062.5 m and
            // the center is 937.5 m from the midpoint. Since r² = c² + (d/2)², both ends lie on
            // the circle.
            val r = (1 + x * x) * d * 0.5 / (2 * x)
            val c = (1 - x * x) * d * 0.5 / (2 * x)
            // c is negative, so the center lands on the h − 90° side of the chord.
            val center = SphericalUtil.computeOffset(p, c, h + 90.0)

            //Polyline options
            val polylineOptions = PolylineOptions()

            //Calculate heading between circle center and two points
            val h1 = SphericalUtil.computeHeading(center, p1)
            val h2 = SphericalUtil.computeHeading(center, p2)

            //Calculate positions of points on circle border and add them to polyline options
            val numpoints = 600
            // The heading difference, taken the short way round the ±180° seam, is split into
            // equal steps. The inclusive range yields 601 points, so the arc starts exactly at p1
            // and ends at p2.
            var sweep = h2 - h1
            if (sweep > 180) sweep -= 360 else if (sweep < -180) sweep += 360
            val step = sweep / numpoints
            for (i in 0..numpoints) {
                val pi = SphericalUtil.computeOffset(center, r, h1 + i * step)
                polylineOptions.add(pi)
            }
            return polylineOptions //return polyline options
        }

        fun createMarkerOptions(type: MarkerType, markerName: String, markerLatLng: LatLng) : MarkerOptions {
            return MarkerOptions()
                .position(markerLatLng)
                .title(markerName)
                .icon(getMarkerIcon(type))
        }

        /**
         * The when has no else branch, so a new MarkerType value will not compile until it gets a
         * drawable here.
         */
        fun getMarkerIcon(type: MarkerType) : BitmapDescriptor {
            return BitmapDescriptorFactory.fromResource(
                when(type) {
                    MarkerType.DEPARTURE -> R.drawable.dot_departure
                    MarkerType.ARRIVAL -> R.drawable.dot_arrival
                    MarkerType.PICKUP -> R.drawable.pin_pickup
                    MarkerType.DROPOFF -> R.drawable.pin_dropoff
                    MarkerType.NODE -> R.drawable.pin_node
                    MarkerType.SELECTED_NODE -> R.drawable.pin_selected_node
                }
            )
        }

        /**
         * build() throws when no point was included, so at least one LatLng must be passed.
         */
        fun getBounds(vararg latLngs: LatLng) : LatLngBounds {
            val builder = LatLngBounds.Builder()
            for (latLng: LatLng in latLngs) builder.include(latLng)
            return builder.build()
        }
    }
}
