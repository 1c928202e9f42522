/*
 * Event carrying a push token that did not match the current device token.
 */
package orion.app.pushnotification;

public class InvalidTokenEvent {
	public String token;
	public InvalidTokenEvent(String token) {
		this.token = token;
	}
}
