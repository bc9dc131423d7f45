/*
 * Bridges location provider callbacks to the owning LocationTracker's listener. State changes
 * other than AVAILABLE are passed on boxed as an Integer. Each new location is passed on after the
 * tracker is flagged as having received one.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

final class LocationHandler implements LocationListener {
	
	private final LocationTracker owner;
	
	LocationHandler(final LocationTracker owner) {
	    this.owner=owner;
	}
	
	@Override public final void providerStateChanged(final LocationProvider provider, final int state) {
	    // AVAILABLE is not forwarded
	    if(state==LocationProvider.AVAILABLE) {
	        return;
	    }
	    
	    LocationTracker.getListener(this.owner).update(new Integer(state));
	}

	@Override public final void locationUpdated(final LocationProvider provider, final Location location) {
	    // Flagged before forwarding, so the listener already sees the flag set.
	    LocationTracker.setLocationReceived(this.owner,true);
	    LocationTracker.getListener(this.owner).update(location);
	}
}
