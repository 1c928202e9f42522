/*
 * Wraps a GcmResponse so each accepted non-command push can be posted on the event bus.
 */
package orion.app.pushnotification;

public class ResponseEvent {
	public GcmResponse response;

	public ResponseEvent(GcmResponse response) {
		this.response = response;
	}

}
