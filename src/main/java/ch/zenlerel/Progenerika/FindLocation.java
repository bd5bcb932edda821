package ch.zenlerel.Progenerika;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The listener the pharmacy screens and maps pass to requestLocationUpdates, so that the
 * provider keeps a fix; they read it back with getLastKnownLocation, not from here.
 */
public class FindLocation implements LocationListener {

	public void onLocationChanged(Location location) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
