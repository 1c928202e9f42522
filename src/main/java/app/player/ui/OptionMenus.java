/*
 * Builds the app's bottom-sheet option menus and confirmation dialogs, and routes the user's
 * choice back to callers. List menus collect localized labels, usually ending with Cancel, and
 * pass them to showListDialog, which adds one item per label and reports the chosen label text;
 * each caller then compares that text, ignoring case, against resource strings to pick an action.
 * Confirmation sheets instead inflate a fixed menu resource and react to item ids. Some actions
 * are handled here through the event bus, ShareHelper or ViewCounter, others go back through
 * listener callbacks, and many items depend on UserSession's premium flag.
 */
package app.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.cocosw.bottomsheet.BottomSheet;
import com.musyapp.R;

import java.util.ArrayList;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;

public class OptionMenus {
	/**
	 * Receives a zero-based position; showTimelineFilter reports 0, 1 or 2 for the photo, news and
	 * events items.
	 */
	public static interface IndexListener {
		void onIndex(int index);
	}

	/**
	 * Receives the chosen label text itself, not an index, so handlers must compare it against the
	 * same localized strings.
	 */
	public static interface SelectListener {
		void onSelect(String item);
	}

	/**
	 * Used by showAcceptRejectDialog; neither method runs when the tapped item is neither the
	 * accept nor the reject id.
	 */
	public static interface AcceptRejectListener {
		void onAccept();
		void onReject();
	}

	/**
	 * Fired only for the single affirmative item of a confirmation sheet; choosing the other item
	 * calls nothing.
	 */
	public static interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * Offers the general actions for a post, in this order: Comment, Add to playlist, then Share
	 * and Push for premium users, Download for eligible songs, Report as broken link for
	 * non-premium users, and Cancel last, which showListDialog draws bold. For example, a
	 * non-premium user looking at a non-song post sees four items: Comment, Add to playlist,
	 * Report, Cancel.
	 */
	public static void showEntryMenu(final Activity activity, final Post post) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Comment));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_AddToPlaylist));

		if (UserSession.getInstance().isPremiumUser()) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Share));
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Push));
		}

		// Download is considered only for SongEntry posts, only when AppConfig allows downloads,
		// and only when TextUtils reports the song's title as empty.
		if (post instanceof SongEntry) {
			SongEntry song = (SongEntry)post;
			if (AppConfig.getInstance().isDownloadAllowed()) {
				if (TextUtils.isEmpty(song.title)) {
					items.add(activity.getResources().getString(R.string.Menu_Option_Action_Download));
				}
			}
		}

		if (!UserSession.getInstance().isPremiumUser()) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink));
		}

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		// Cancel has no branch here, so choosing it only lets the sheet close.
		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				// Labels are re-read from resources on each selection, and matching is by text, so
				// two actions with the same localized text would both resolve to whichever branch
				// comes first.
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Push))) {
					ShareHelper.share(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Share))) {
					ShareHelper.showShareMenu(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Comment))) {
					// Comment and add-to-playlist are not carried out here; they are posted as
					// event objects for whatever subscribes on the shared bus.
					EventBusHolder.getInstance().post(new CommentComposer(activity, post.id, post.getTitle(), false));

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_AddToPlaylist))) {
					EventBusHolder.getInstance().post(new ContextAndParams(activity, post));

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink))) {
					reportBrokenLink(post.id, post.getTitle());

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Download))) {
					// Checking the type again before the cast keeps a Download label on a non-song
					// post from throwing ClassCastException.
					if (post instanceof SongEntry) {
						SongItem songItem = new SongItem((SongEntry)post);
						EventBusHolder.getInstance().post(songItem);
					}
				}
			}
		});
	}

	/**
	 * Premium users get Share and Push, everyone else gets only Report as broken link, and Cancel
	 * is appended in both cases.
	 */
	public static void showShareMenu(final Activity activity, final Post post) {
		ArrayList<String> items = new ArrayList<String>();
		if (UserSession.getInstance().isPremiumUser()) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Share));
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Push));
		} else {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink));
		}

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Push))) {
					ShareHelper.share(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Share))) {
					ShareHelper.showShareMenu(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink))) {
					reportBrokenLink(post.id, post.getTitle());
				}
			}
		});
	}

	/**
	 * The first item depends on post.flagged: Unlike when it is set, Like otherwise. Only that
	 * like or unlike choice reaches listener, and it arrives as label text, so the caller must
	 * tell Like from Unlike by comparing strings.
	 */
	public static void showLikeMenu(final Activity activity, final Post post, final SelectListener listener) {
		String label;
		ArrayList<String> items = new ArrayList<String>();
		if (post.flagged) {
			label = activity.getResources().getString(R.string.Menu_Option_Action_Unlike);
		} else {
			label = activity.getResources().getString(R.string.Menu_Option_Action_Like);
		}
		items.add(label);
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Comment));
		if (UserSession.getInstance().isPremiumUser()) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Share));
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Push));
		} else {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink));
		}
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Comment))) {
					EventBusHolder.getInstance().post(new CommentComposer(activity, post.id, post.getTitle(), false));
				}

				else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Like))
						|| item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Unlike))) {
					// listener may be null, in which case a like or unlike choice does nothing.
					if (listener != null) {
						listener.onSelect(item);
					}
				}

				else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Push))) {
					ShareHelper.share(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Share))) {
					ShareHelper.showShareMenu(activity, post);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink))) {
					reportBrokenLink(post.id, post.getTitle());
				}
			}
		});
	}

	/**
	 * For premium users the menu holds Delete and Edit when canEdit, Pin when canPin, then Share
	 * and Push; non-premium users see only Report as spam. Delete, Edit and Pin are forwarded to
	 * listener, and the remaining actions are handled here.
	 */
	public static void showOwnerMenu(final Activity activity, final Post post,
			boolean canPin, boolean canEdit, final String requirePushText, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		if (UserSession.getInstance().isPremiumUser()) {
			if (canEdit) {
				items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));
				items.add(activity.getResources().getString(R.string.Menu_Option_Action_Edit));
			}
			if (canPin) {
				items.add(activity.getResources().getString(R.string.Menu_Option_Action_Pin));
			}

			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Share));
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Push));
		} else {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsSpam));
		}

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Edit))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Pin))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Share))) {
					ShareHelper.showShareMenu(activity, post);
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Push))) {
					// A non-empty requirePushText makes Push call shareWithText; otherwise the
					// plain share is used.
					if (!TextUtils.isEmpty(requirePushText)) {
						ShareHelper.shareWithText(activity, post, requirePushText);
					} else {
						ShareHelper.share(activity, post);
					}
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsSpam))) {
					// Report as spam goes through the same reporting helper as Report as broken
					// link.
					reportBrokenLink(post.id, post.getTitle());
				}
			}
		});
	}

	/**
	 * Both Delete and Rename are forwarded to listener as their label text, while Cancel is
	 * dropped.
	 */
	public static void showDeleteRenameMenu(final Activity activity, final Post post,
			final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Rename));

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Rename))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				}
			}
		});
	}

	/**
	 * Only Delete is forwarded to listener; Cancel is dropped.
	 */
	public static void showDeleteMenu(final Activity activity, final Post post,
			final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					if (listener != null) {
						listener.onSelect(item);
					}
				}
			}
		});
	}

	/**
	 * Delete is shown to the comment's author or to premium users, and Edit only to the author.
	 * Unlike most menus here, every choice, Cancel included, is forwarded to listener, which must
	 * ignore the Cancel label itself.
	 */
	public static void showCommentOptions(final Activity activity, final CommentEntry entry, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();

		boolean isOwner = ListItemViews.isCurrentUser(entry.userId);
		boolean isManager = UserSession.getInstance().isPremiumUser();
		if (isManager || isOwner) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));
		}

		if (isOwner) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Edit));
		}

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		if (items.size() > 0) {
			showListDialog(activity, items, new SelectListener() {
				@Override
				public void onSelect(String item) {
					if (listener != null) {
						listener.onSelect(item);
					}
				}
			});
		}
	}

	public static void showPhotoMenu(final Activity activity, final PhotoEntry photo,
			final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		if (UserSession.getInstance().isPremiumUser()) {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Share));
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_Push));
		} else {
			items.add(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink));
		}

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Push))) {
					// A group photo with a non-empty group id passes that id as the share text;
					// any other photo uses the plain share.
					if (photo.isGroupPhoto() && !TextUtils.isEmpty(photo.getGroupId())) {
						ShareHelper.shareWithText(activity, photo, photo.getGroupId());
					} else {
						ShareHelper.share(activity, photo);
					}

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Share))) {
					ShareHelper.showShareMenu(activity, photo);

				} else if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_ReportAsBrokenLink))) {
					reportBrokenLink(photo.id, photo.getTitle());
				}
			}
		});
	}

	/**
	 * Inflates a fixed sheet titled by the string resource dialogMessage; only the item with id
	 * menu_yes triggers onConfirm.
	 */
	public static void showYesNoDialog(final Activity activity,
			int dialogMessage, final ConfirmListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.yes_no_option_menu)
			.title(dialogMessage)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.menu_yes) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				}
			})
			.build();
		// getItem(0) and getItem(1) require the menu resource to define at least two items; the
		// second one is styled bold.
		Menu menu = sheet.getMenu();
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), true);
		sheet.show();
	}

	/**
	 * Only the accept and reject ids are acted on, and only when listener is non-null.
	 */
	public static void showAcceptRejectDialog(final Activity activity,
			int dialogMessage, final AcceptRejectListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.accept_reject_option_menu)
			.title(dialogMessage)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						if (which == R.id.menu_accept) {
							listener.onAccept();
						} else if (which == R.id.menu_reject) {
							listener.onReject();
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		// Every item gets the same color and none is bold, unlike the two-item confirmation
		// sheets.
		for (int i = 0; i < menu.size(); i++) {
			setItemTitleColor(menu.getItem(i), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		}
		sheet.show();
	}

	/**
	 * The sheet's title is the artist's name rather than a string resource.
	 */
	public static void showUnfollowMenu(final Activity activity, final ArtistEntry entry,
			final ConfirmListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.unfollow_option_menu)
			.title(entry.name)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.menu_unfollow) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), true);
		sheet.show();
	}

	/**
	 * Titled with the fixed delete-confirmation string; showDeleteConfirmWithMessage uses the same
	 * menu resource with a caller-chosen message.
	 */
	public static void showDeleteConfirmDialog(final Activity activity,
			final ConfirmListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.delete_option_menu)
			.title(R.string.Commons_RequireConfirmDelete)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.menu_delete) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), true);
		sheet.show();
	}

	public static void showDeleteConfirmWithMessage(final Activity activity, int message, final ConfirmListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.delete_option_menu)
			.title(message)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.menu_delete) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), true);
		sheet.show();
	}

	/**
	 * Only the menu_logout item calls onConfirm.
	 */
	public static void showLogoutDialog(final Activity activity, final ConfirmListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.logout_option_menu)
			.title(R.string.UserFragment_Logout_Warning)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.menu_logout) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		// The logout item is drawn in red.
		setItemTitleColor(menu.getItem(0), -65536, false);
		// The second item is bolded, as in the other two-item confirmation sheets.
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), true);
		sheet.show();
	}

	/**
	 * Shows an untitled grid sheet. Item ids map to indexes: menu_photo to 0, menu_news to 1,
	 * menu_events to 2; any other id leaves type at -1 and nothing is reported.
	 */
	public static void showTimelineFilter(final Activity activity, final IndexListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.grid()
			.sheet(R.menu.more_timeline_option_menu)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int type = -1;
					if (which == R.id.menu_photo) {
						type = 0;
					} else if (which == R.id.menu_news) {
						type = 1;
					} else if (which == R.id.menu_events) {
						type = 2;
					}

					if (listener != null) {
						if (type >= 0) {
							listener.onIndex(type);
						}
					}
				}
			})
			.build();
		// Each of the first three items is colored, given a tinted icon, then colored again with
		// the action-sheet color, and getItem(2) requires the grid menu to hold at least three
		// items.
		Menu menu = sheet.getMenu();
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.TimelineListFragment_OptionControlTextColor), false);
		setItemIcon(activity, menu.getItem(0), R.drawable.ic_25_photo);
		setItemTitleColor(menu.getItem(0), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.TimelineListFragment_OptionControlTextColor), false);
		setItemIcon(activity, menu.getItem(1), R.drawable.ic_25_news);
		setItemTitleColor(menu.getItem(1), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		setItemTitleColor(menu.getItem(2), activity.getResources().getColor(R.color.TimelineListFragment_OptionControlTextColor), false);
		setItemIcon(activity, menu.getItem(2), R.drawable.ic_25_event);
		setItemTitleColor(menu.getItem(2), activity.getResources().getColor(R.color.ActionSheet_ItemColor), false);
		sheet.show();
	}

	/**
	 * Builds a sheet from the empty_option_menu resource and appends one item per label, in list
	 * order. The items list must not change after this call, because the click handler looks up
	 * the chosen label in it later.
	 */
	public static void showListDialog(Activity activity, final ArrayList<String> items, final SelectListener listener) {
		BottomSheet sheet = new BottomSheet.Builder(activity)
			.sheet(R.menu.empty_option_menu)
			.listener(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The bounds check ignores any id that has no position in items, so nothing is
					// reported for such an item.
					if (which >= 0 && which < items.size()) {
						if (listener != null) {
							listener.onSelect(items.get(which));
						}
					}
				}
			})
			.build();
		Menu menu = sheet.getMenu();
		// Each entry's index is also its menu item id.
		for (int i = 0; i < items.size(); i++) {
			// Group and id are both i and order is 0, so items appear in insertion order. With
			// items [Delete, Cancel], ids 0 and 1 report "Delete" and "Cancel".
			menu.add(i, i, 0, items.get(i));
		}
		for (int i = 0; i < menu.size(); i++) {
			// The item that ends up last in the menu is bolded, which is Cancel for every caller
			// here provided the inflated base menu adds no items of its own.
			setItemTitleColor(menu.getItem(i), activity.getResources().getColor(R.color.ActionSheet_ItemColor), i == menu.size() - 1);
		}
		sheet.show();
	}

	/**
	 * listener is called without a null check, so it must be non-null; only Delete reaches it.
	 */
	public static void showMusicVideoMenu(final Activity activity, final MusicVideoEntry entry, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					listener.onSelect(item);
				}
			}
		});
	}

	/**
	 * As in the music-video menu, listener must be non-null and receives only the Delete label.
	 */
	public static void showAlbumMenu(final Activity activity, final AlbumEntry entry, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					listener.onSelect(item);
				}
			}
		});
	}

	/**
	 * Play next, Add to Up Next and Delete are all forwarded as label text; everything except
	 * Cancel reaches listener, which must be non-null.
	 */
	public static void showSongQueueMenu(final Activity activity, final SongEntry entry, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Play_Next));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Add_To_UpNext));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (!item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Cancel))) {
					listener.onSelect(item);
				}
			}
		});
	}

	/**
	 * Only Delete reaches listener, which must be non-null.
	 */
	public static void showArtistMenu(final Activity activity, final ArtistEntry entry, final SelectListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Delete));

		items.add(activity.getResources().getString(R.string.Menu_Option_Action_Cancel));

		showListDialog(activity, items, new SelectListener() {
			@Override
			public void onSelect(String item) {
				if (item.equalsIgnoreCase(activity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
					listener.onSelect(item);
				}
			}
		});
	}

	/**
	 * Sends the item id together with its title as the message through the ViewCounter singleton;
	 * both broken-link and spam reports end up here.
	 */
	private static void reportBrokenLink(String id, String message) {
		ViewCounter.getInstance().reportSpam(id, message);
	}

	/**
	 * Wraps the item's current title in a SpannableString with a foreground color span covering
	 * its whole length, plus a bold span when isBold. Because it starts from getTitle(), calling
	 * it again on the same item adds new spans on top of any carried over from the earlier call.
	 */
	public static void setItemTitleColor(MenuItem item, int color, boolean isBold) {
		CharSequence title = item.getTitle();

		SpannableString spannable = new SpannableString(title);
		spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0);

		if (isBold) {
			spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
		}

		item.setTitle(spannable);
	}

	/**
	 * The icon is always tinted with the timeline option color resource, whichever item receives
	 * it.
	 */
	public static void setItemIcon(Context context, MenuItem item, int iconRes) {
		Drawable icon = TabIcons.tintedIcon(context, iconRes, R.color.TimelineListFragment_OptionControlTextColor);
		item.setIcon(icon);
	}
}
