/*
 * Holds one notification: the Post fields plus target, object, status flags and the users and app
 * linked to it, as filled by NotificationMapper.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.Date;

import orion.lib.services.user.model.UserEntry;

public class Notification2 extends Post {

	public String toUserId;

	public String action;

	public String objectTitle;

	// after mapping, all underscores are removed
	public String objectId;

	public String objectType;

	// after mapping, all underscores are removed
	public String savedObjectId;

	public String objectRelationship;

	public boolean seen;

	public boolean read;

	public Date interactedAt;

	public UserEntry latestUser;

	public UserEntry objectOwner;

	public String fromAppId;

	public AppEntry fromApp;

	/**
	 * Stays null when the reply has no fromUsers list.
	 */
	public ArrayList<UserEntry> fromUsers;

}
