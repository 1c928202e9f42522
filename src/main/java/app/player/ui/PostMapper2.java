/*
 * Fills a timeline PostEntry from a response map, reusing fields under other names: status goes to
 * title and type to description. Sender and target objects are parsed by entity mappers and copied
 * into the link, image, cover, user or group fields. A top-level link map becomes news.
 * Attachments become either a sorted photo list or one attached item, and an attached post is
 * parsed by calling fillPost again on it.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumParser;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistParser;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsEntryMapper;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

public class PostMapper2 {

    public static void fillPost(Map map, PostEntry entry) {
        PostMapper.fillPost(map, entry);
        entry.title = MapUtils.getString(map, "status");
        entry.description = MapUtils.getString(map, "type");
        entry.fromObjectType = MapUtils.getString(map, "fromObjectType");
        entry.fromObjectId = MapUtils.getString(map, "fromObjectId");
        entry.toObjectType = MapUtils.getString(map, "toObjectType");
        entry.toObjectId = MapUtils.getString(map, "toObjectId");
        // Sender details go into link, imageUrl and coverUrl. For a User, imageUrl gets lastName,
        // which UserMapper fills from "avatar".
        if (!TextUtils.isEmpty(entry.fromObjectType)) {
			// The sender object is read only when fromObjectType is set, and only Artist and User
			// senders are used; other types leave these fields unchanged.
			Map fromMap = MapUtils.getMap(map, "fromObj");
			if (fromMap != null) {
				if (entry.fromObjectType.equalsIgnoreCase("Artist")) {
					ArtistEntry artistEntry = new ArtistEntry();
					ArtistParser.fillArtist(fromMap, artistEntry);
					// For an Artist, link holds the display name and imageUrl the avatar URL.
					entry.link = artistEntry.name;
					entry.imageUrl = artistEntry.avatarUrl;
					entry.coverUrl = artistEntry.coverUrl;
				} else if (entry.fromObjectType.equalsIgnoreCase("User")) {
					UserEntry user = new UserEntry();
					UserMapper.fillUser(fromMap, user);
					entry.user = user;
					// firstName comes from the profile fullname, or from username when that is
					// empty, as UserMapper fills it.
					entry.link = user.firstName;
					entry.imageUrl = user.lastName;
				}
			}
		}
        // Runs after the sender block, so an Artist target overwrites link, imageUrl and coverUrl. A
        // User target replaces user but keeps link and imageUrl.
        if (!TextUtils.isEmpty(entry.toObjectType)) {
            Map toMap  = MapUtils.getMap(map, "toObj");
            if (toMap != null) {
            	if (entry.toObjectType.equalsIgnoreCase("Artist")) {
					ArtistEntry artistEntry = new ArtistEntry();
					ArtistParser.fillArtist(toMap, artistEntry);
					entry.link = artistEntry.name;
					entry.imageUrl = artistEntry.avatarUrl;
					entry.coverUrl = artistEntry.coverUrl;
				} else if (entry.toObjectType.equalsIgnoreCase("User")) {
					UserEntry user = new UserEntry();
					UserMapper.fillUser(toMap, user);
					entry.user = user;
				} else if (entry.toObjectType.equalsIgnoreCase("Group")) {
					GroupEntry grp = new GroupEntry();
					GroupMapper.fillGroupEntry(toMap, grp);
					entry.groupId = grp.id;
				}
			}
		}
        
        // News set from this link map is replaced if a later News or Link attachment is found.
        Map mapLink = MapUtils.getMap(map, "link");
        if (null != mapLink) {
        	NewsEntry newsEntry = new NewsEntry();
			NewsEntryMapper.populate(mapLink, newsEntry);
			entry.news = newsEntry;
		}
        
        List<Map> attachments = MapUtils.getList(map, "attachments");
        if (!CollectionUtils.isEmpty(attachments)) {
			List<PhotoEntry> photos = new ArrayList<PhotoEntry>();
			for (Map obj : attachments) {
				String attachedObjectType = MapUtils.getString(obj, "attachedObjectType");
				// Each attachment's order is stored in a field of the item, whatever that field's
				// name: width for photos, discNumber for songs, viewCount for music videos, and
				// order for the rest.
				int order = MapUtils.getInt(obj, "order");

				// Attachments with no type or no attached object are skipped without ending the
				// loop.
				if (TextUtils.isEmpty(attachedObjectType)) {
					continue;
				}

				Map mapColl = MapUtils.getMap(obj, "attachedObj");
				if (null == mapColl)
					continue;

				// Photos collect across the loop, but the first non-photo attachment of a known
				// type ends it with break, so later attachments are dropped. For example, Photo,
				// Song, Photo yields one photo and the song. Unknown types are skipped.
				if (attachedObjectType.equalsIgnoreCase("Photo")) {
					PhotoEntry photo = new PhotoEntry();
					PhotoMapper.populate(mapColl, photo);
					photo.width = order;
					photos.add(photo);
				} else if (attachedObjectType.equalsIgnoreCase("Song")) {
					SongEntry song = new SongEntry();
					SongMapper.fillSong(mapColl, song);
					song.discNumber = order;
					entry.song = song;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("MusicVideo")) {
					MusicVideoEntry dto = new MusicVideoEntry();
					MusicVideoMapper.populate(mapColl, dto);
					dto.viewCount = order;
					entry.musicVideo = dto;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("Album")) {
					AlbumEntry album = new AlbumEntry();
					AlbumParser.fillAlbum(mapColl, album);
					album.order = order;
					entry.album = album;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("News")) {
					NewsEntry news = new NewsEntry();
					NewsEntryMapper.populate(mapColl, news);
					news.order = order;
					entry.news = news;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("ArtistEvent")) {
					EventEntry event = new EventEntry();
					EventEntryMapper.fillEventEntry(mapColl, event);
					event.order = order;
					entry.event = event;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("Post")) {
					PostEntry repost = new PostEntry();
					// The recursion goes as deep as posts are nested inside the response.
					fillPost(mapColl, repost);
					repost.order = order;
					entry.repost = repost;
					break;
				} else if (attachedObjectType.equalsIgnoreCase("Link")) {
					NewsEntry link = new NewsEntry();
					NewsEntryMapper.populate(mapColl, link);
					link.order = order;
					entry.news = link;
					break;
				}
			}
			// The photo list is set only when at least one photo was found. It is sorted ascending
			// by the order held in width, so orders 3, 1, 2 become 1, 2, 3, and equal orders keep
			// their input order because Collections.sort is stable.
			if (photos.size() > 0) {
				Collections.sort(photos, new Comparator<PhotoEntry>() {
					public int compare(PhotoEntry photo1, PhotoEntry photo2) {
						// The comparator compares instead of subtracting, returning 1, -1 or 0.
						return photo1.width > photo2.width ? 1 : photo1.width < photo2.width ? -1 : 0;
					}
				});
				entry.photos = photos;
			}
		}
    }
}
