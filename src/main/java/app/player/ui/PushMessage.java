/*
 * A Post carrying an app id and a message text, filled by PushMapper.
 */
package app.player.ui;

public class PushMessage extends Post
{
	public String appId;
	public String message;
}
