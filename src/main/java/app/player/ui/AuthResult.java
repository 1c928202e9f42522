/*
 * Holds the user id and access token parsed from a social login reply.
 */
package app.player.ui;

public class AuthResult {
	public String userId;
	public String accessToken;
}
