/*
 * Turns one activity-log map into an ActivityLog. It fills the base Post fields first, then the
 * activity's own strings, then an optional owner. Last comes an optional embedded object whose
 * concrete class is picked from the objectType string. Each supported type has its own mapper, and
 * that mapper's result also supplies objectImageUrl.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumParser;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistParser;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

public class ActivityLogMapper {

   public static void fillActivityLog(Map map, ActivityLog entry) {
      PostMapper.fillPost(map, entry);

      String objectType = MapUtils.getString(map, "objectType");
      // Kept in a local because it also selects the embedded object's class below; a null type
      // means no object is built.
      entry.objectType = objectType;
      entry.objectTitle = MapUtils.getString(map, "objectTitle");
      entry.objectId = MapUtils.getString(map, "objectId");
      entry.activityLabel = MapUtils.getString(map, "activityLabel");
      entry.activityId = MapUtils.getString(map, "activityId");

      Map<String, Object> ownerMap = MapUtils.getMap(map, "owner");
      // Without an owner map, owner stays unset, and the Post branch below checks for that.
      if(ownerMap != null) {
         UserEntry owner = new UserEntry();
         UserMapper.fillUser(ownerMap, owner);
         entry.owner = owner;
      }

      Map<String, Object> objMap = MapUtils.getMap(map, "obj");
      // Both the obj map and a type string are required; otherwise object and objectImageUrl are
      // left as they were.
      if(objMap != null && objectType != null) {
         Post object = null;
         // Type names match case-insensitively, so "song" and "SONG" both build a SongEntry; a
         // type matching none of the branches leaves object null.
         if(objectType.equalsIgnoreCase("Song")) {
            object = new SongEntry();
            SongMapper.fillSong(objMap, (SongEntry) object);
            // Each branch copies one field of the built object into objectImageUrl, for example
            // artworkUri for songs and coverUrl for albums.
            entry.objectImageUrl = ((SongEntry) object).artworkUri;
         } else if(objectType.equalsIgnoreCase("MusicVideo")) {
            object = new MusicVideoEntry();
            MusicVideoMapper.populate(objMap, (MusicVideoEntry) object);
            entry.objectImageUrl = ((MusicVideoEntry) object).mimeType;
         } else if(objectType.equalsIgnoreCase("Album")) {
            object = new AlbumEntry();
            AlbumParser.fillAlbum(objMap, (AlbumEntry) object);
            entry.objectImageUrl = ((AlbumEntry) object).coverUrl;
         } else if(objectType.equalsIgnoreCase("Photo")) {
            object = new PhotoEntry();
            PhotoMapper.populate(objMap, (PhotoEntry) object);
            entry.objectImageUrl = ((PhotoEntry) object).url;
         } else if(objectType.equalsIgnoreCase("Comment")) {
            object = new CommentEntry();
            CommentMapper.fillCommentEntry(objMap, (CommentEntry) object);
            entry.objectImageUrl = ((CommentEntry) object).ownerAvatarUrl;
         } else if(objectType.equalsIgnoreCase("Post")) {
            object = new PostEntry();
            PostMapper2.fillPost(objMap, (PostEntry) object);
            entry.objectImageUrl = ((PostEntry) object).imageUrl;
            if(entry.objectImageUrl == null && ((PostEntry) object).user != null) {
               entry.objectImageUrl = ((PostEntry) object).user.lastName;
            }
            if(entry.objectImageUrl == null && entry.owner != null) {
               entry.objectImageUrl = entry.owner.lastName;
            }
         } else if(objectType.equalsIgnoreCase("Artist")) {
            object = new ArtistEntry();
            ArtistParser.fillArtist(objMap, (ArtistEntry) object);
            // objectImageUrl is always null here unless set earlier, so avatarUrl is normally used.
            if(entry.objectImageUrl == null) {
               entry.objectImageUrl = ((ArtistEntry) object).avatarUrl;
            }
         }
         // Assigned even when null, so an unrecognised type clears any earlier object on a reused
         // entry.
         entry.object = object;
      }
   }
}
