/*
 * Defines one database table of 39 columns as a squidb TableModel, with columns for identifiers,
 * titles, media URLs, local paths, counters, and download progress and error flags. A single
 * static initializer builds everything in a fixed order: the schema object, then each column field
 * bound to it, then the shared fields array, then a ContentValues of defaults, and last the
 * Parcelable creator. All of this is static and shared by every instance, and each instance reads
 * its defaults from the shared set through getDefaultValues. clone() is routed through copy(), so
 * every copy comes back typed as DownloadEntity.
 */
package orion.app.entity;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.TableModel;

import app.player.ui.Field;
import app.player.ui.TableSchema;

/**
 * Each instance is one row of the table; only its own column values vary, while the schema, the
 * column fields and the defaults below are static and shared by all instances.
 */
public class DownloadEntity extends TableModel {

    /**
     * Lists every column in declaration order, with index 0 being the id. Its length, set to 39 in
     * the static block, must equal the number of column fields. A new column needs a slot here, an
     * index assignment below and, unless it is the id, a defaults entry.
     */
    public static final Field<?>[] fields;
    /**
     * Schema for the table named downloadEntities; it must exist before any column is built,
     * because every Field constructor below receives it as its first argument.
     */
    public static final TableSchema table;
    /**
     * Primary-key column _id, declared PRIMARY KEY AUTOINCREMENT and registered on the schema
     * through setIdField; it is the only column with no entry in defaultValues.
     */
    public static final Field.IdField idField;
    public static final Field.StringField songIdField;
    public static final Field.StringField titleField;
    public static final Field.StringField thumbnailField;
    public static final Field.StringField rootObjectTypeField;
    public static final Field.StringField rootObjectIdField;
    public static final Field.StringField userIdField;
    public static final Field.StringField groupIdField;
    public static final Field.StringField albumIdField;
    public static final Field.StringField albumTitleField;
    public static final Field.IntegerField orderIndexField;
    public static final Field.IntegerField durationField;
    public static final Field.StringField lyricField;
    public static final Field.BooleanField gotLyricField;
    public static final Field.StringField beatUrlField;
    public static final Field.BooleanField gotBeatField;
    public static final Field.BooleanField enabledYoutubeField;
    public static final Field.StringField youtubeIdField;
    public static final Field.BooleanField enabledSoundCloudField;
    public static final Field.StringField soundCloudIdField;
    public static final Field.StringField streamUrlField;
    public static final Field.StringField music128UrlField;
    public static final Field.StringField music320UrlField;
    public static final Field.StringField musicLosslessUrlField;
    public static final Field.StringField downloadPathField;
    public static final Field.StringField filePathField;
    public static final Field.StringField artistNameField;
    public static final Field.StringField updatedDateStringField;
    public static final Field.IntegerField likeCountField;
    public static final Field.IntegerField commentCountField;
    public static final Field.IntegerField viewsCountField;
    public static final Field.BooleanField isLikedField;
    public static final Field.StringField ogImageUrlField;
    public static final Field.BooleanField externalLinkEnabledField;
    public static final Field.StringField externalLinkField;
    /**
     * The progress and error columns start at 0, false, false and "" in both their column
     * constraints and defaultValues, so a freshly built row reads as not started and not failed.
     */
    public static final Field.IntegerField percentCompletedField;
    public static final Field.BooleanField isCompletedField;
    public static final Field.BooleanField isErrorField;
    public static final Field.StringField errorMsgField;

    /**
     * Shared defaults holding one entry per column except _id, 38 in all: strings map to "",
     * integers to 0 and booleans to false. getDefaultValues hands this same object to every
     * instance, so changing it changes the defaults seen by all rows.
     */
    protected static final ContentValues defaultValues;

    /**
     * Android Parcelable factory, assigned last in the static block from squidb's ModelCreator for
     * this class.
     */
    public static final Parcelable.Creator<DownloadEntity> CREATOR;

    /**
     * Typed copy of this model. clone() routes here, so every copy path returns a
     * DownloadEntity.
     */
    public DownloadEntity copy() {
        // This must stay super.clone(): the override below routes clone() back to copy(), so calling
        // clone() here would recurse until the stack overflows.
        return (DownloadEntity) super.clone();
    }

    @Override
    public ContentValues getDefaultValues() {
        // Returns the static shared set itself rather than a per-instance copy, so callers must
        // treat it as read-only.
        return defaultValues;
    }

    /**
     * Narrows the return type to DownloadEntity so callers of clone() need no cast; the cast is
     * done once, in copy().
     */
    @Override
    public DownloadEntity clone() {
        return copy();
    }

    static {
        // Allocated before the schema because the schema constructor takes it as an argument; it
        // stays all null until the index assignments further down. Its size of 39 is idField plus
        // the 38 other columns.
        fields = new Field<?>[39];
        // Must come before any Field construction: each Field takes DownloadEntity.table, which
        // would still be null if this line moved below them.
        table = new TableSchema(DownloadEntity.class, fields, "downloadEntities", null);
        idField = new Field.IdField(DownloadEntity.table, "_id", "PRIMARY KEY AUTOINCREMENT");
        // Must follow the line above, since idField is null until it is constructed.
        DownloadEntity.table.setIdField(DownloadEntity.idField);
        // Text columns get the constraint DEFAULT '', matching the "" that defaultValues holds for
        // them below.
        songIdField = new Field.StringField(DownloadEntity.table, "songId", "DEFAULT ''");
        titleField = new Field.StringField(DownloadEntity.table, "title", "DEFAULT ''");
        thumbnailField = new Field.StringField(DownloadEntity.table, "thumbnail", "DEFAULT ''");
        rootObjectTypeField = new Field.StringField(DownloadEntity.table, "rootObjectType", "DEFAULT ''");
        rootObjectIdField = new Field.StringField(DownloadEntity.table, "rootObjectId", "DEFAULT ''");
        userIdField = new Field.StringField(DownloadEntity.table, "userId", "DEFAULT ''");
        groupIdField = new Field.StringField(DownloadEntity.table, "groupId", "DEFAULT ''");
        albumIdField = new Field.StringField(DownloadEntity.table, "albumId", "DEFAULT ''");
        albumTitleField = new Field.StringField(DownloadEntity.table, "albumTitle", "DEFAULT ''");
        // Integer columns get DEFAULT 0, matching the Integer 0 placed in defaultValues.
        orderIndexField = new Field.IntegerField(DownloadEntity.table, "orderIndex", "DEFAULT 0");
        durationField = new Field.IntegerField(DownloadEntity.table, "duration", "DEFAULT 0");
        lyricField = new Field.StringField(DownloadEntity.table, "lyric", "DEFAULT ''");
        // Boolean columns also use DEFAULT 0 as their column constraint, while defaultValues holds
        // Boolean false for them.
        gotLyricField = new Field.BooleanField(DownloadEntity.table, "gotLyric", "DEFAULT 0");
        beatUrlField = new Field.StringField(DownloadEntity.table, "beatUrl", "DEFAULT ''");
        gotBeatField = new Field.BooleanField(DownloadEntity.table, "gotBeat", "DEFAULT 0");
        enabledYoutubeField = new Field.BooleanField(DownloadEntity.table, "enabledYoutube", "DEFAULT 0");
        youtubeIdField = new Field.StringField(DownloadEntity.table, "youtubeId", "DEFAULT ''");
        enabledSoundCloudField = new Field.BooleanField(DownloadEntity.table, "enabledSoundCloud", "DEFAULT 0");
        soundCloudIdField = new Field.StringField(DownloadEntity.table, "soundCloudId", "DEFAULT ''");
        streamUrlField = new Field.StringField(DownloadEntity.table, "streamUrl", "DEFAULT ''");
        music128UrlField = new Field.StringField(DownloadEntity.table, "music128Url", "DEFAULT ''");
        music320UrlField = new Field.StringField(DownloadEntity.table, "music320Url", "DEFAULT ''");
        musicLosslessUrlField = new Field.StringField(DownloadEntity.table, "musicLosslessUrl", "DEFAULT ''");
        downloadPathField = new Field.StringField(DownloadEntity.table, "downloadPath", "DEFAULT ''");
        filePathField = new Field.StringField(DownloadEntity.table, "filePath", "DEFAULT ''");
        artistNameField = new Field.StringField(DownloadEntity.table, "artistName", "DEFAULT ''");
        updatedDateStringField = new Field.StringField(DownloadEntity.table, "updatedDateString", "DEFAULT ''");
        likeCountField = new Field.IntegerField(DownloadEntity.table, "likeCount", "DEFAULT 0");
        commentCountField = new Field.IntegerField(DownloadEntity.table, "commentCount", "DEFAULT 0");
        viewsCountField = new Field.IntegerField(DownloadEntity.table, "viewsCount", "DEFAULT 0");
        isLikedField = new Field.BooleanField(DownloadEntity.table, "isLiked", "DEFAULT 0");
        ogImageUrlField = new Field.StringField(DownloadEntity.table, "ogImageUrl", "DEFAULT ''");
        externalLinkEnabledField = new Field.BooleanField(DownloadEntity.table, "externalLinkEnabled", "DEFAULT 0");
        externalLinkField = new Field.StringField(DownloadEntity.table, "externalLink", "DEFAULT ''");
        percentCompletedField = new Field.IntegerField(DownloadEntity.table, "percentCompleted", "DEFAULT 0");
        isCompletedField = new Field.BooleanField(DownloadEntity.table, "isCompleted", "DEFAULT 0");
        isErrorField = new Field.BooleanField(DownloadEntity.table, "isError", "DEFAULT 0");
        errorMsgField = new Field.StringField(DownloadEntity.table, "errorMsg", "DEFAULT ''");
        // Slot indices follow the declaration order of the static fields, and each slot from 0 to
        // 38 is filled exactly once. For example, songIdField is declared second and lands in slot
        // 1. Adding a column means growing the array size above and adding one assignment here.
        DownloadEntity.fields[0] = DownloadEntity.idField;
        DownloadEntity.fields[1] = DownloadEntity.songIdField;
        DownloadEntity.fields[2] = DownloadEntity.titleField;
        DownloadEntity.fields[3] = DownloadEntity.thumbnailField;
        DownloadEntity.fields[4] = DownloadEntity.rootObjectTypeField;
        DownloadEntity.fields[5] = DownloadEntity.rootObjectIdField;
        DownloadEntity.fields[6] = DownloadEntity.userIdField;
        DownloadEntity.fields[7] = DownloadEntity.groupIdField;
        DownloadEntity.fields[8] = DownloadEntity.albumIdField;
        DownloadEntity.fields[9] = DownloadEntity.albumTitleField;
        DownloadEntity.fields[10] = DownloadEntity.orderIndexField;
        DownloadEntity.fields[11] = DownloadEntity.durationField;
        DownloadEntity.fields[12] = DownloadEntity.lyricField;
        DownloadEntity.fields[13] = DownloadEntity.gotLyricField;
        DownloadEntity.fields[14] = DownloadEntity.beatUrlField;
        DownloadEntity.fields[15] = DownloadEntity.gotBeatField;
        DownloadEntity.fields[16] = DownloadEntity.enabledYoutubeField;
        DownloadEntity.fields[17] = DownloadEntity.youtubeIdField;
        DownloadEntity.fields[18] = DownloadEntity.enabledSoundCloudField;
        DownloadEntity.fields[19] = DownloadEntity.soundCloudIdField;
        DownloadEntity.fields[20] = DownloadEntity.streamUrlField;
        DownloadEntity.fields[21] = DownloadEntity.music128UrlField;
        DownloadEntity.fields[22] = DownloadEntity.music320UrlField;
        DownloadEntity.fields[23] = DownloadEntity.musicLosslessUrlField;
        DownloadEntity.fields[24] = DownloadEntity.downloadPathField;
        DownloadEntity.fields[25] = DownloadEntity.filePathField;
        DownloadEntity.fields[26] = DownloadEntity.artistNameField;
        DownloadEntity.fields[27] = DownloadEntity.updatedDateStringField;
        DownloadEntity.fields[28] = DownloadEntity.likeCountField;
        DownloadEntity.fields[29] = DownloadEntity.commentCountField;
        DownloadEntity.fields[30] = DownloadEntity.viewsCountField;
        DownloadEntity.fields[31] = DownloadEntity.isLikedField;
        DownloadEntity.fields[32] = DownloadEntity.ogImageUrlField;
        DownloadEntity.fields[33] = DownloadEntity.externalLinkEnabledField;
        DownloadEntity.fields[34] = DownloadEntity.externalLinkField;
        DownloadEntity.fields[35] = DownloadEntity.percentCompletedField;
        DownloadEntity.fields[36] = DownloadEntity.isCompletedField;
        DownloadEntity.fields[37] = DownloadEntity.isErrorField;
        DownloadEntity.fields[38] = DownloadEntity.errorMsgField;

        defaultValues = new ContentValues();
        // Keys come from each field's getName() rather than repeated string literals, so a column
        // renamed in its constructor carries the new name into its default.
        defaultValues.put(DownloadEntity.songIdField.getName(), "");
        defaultValues.put(DownloadEntity.titleField.getName(), "");
        defaultValues.put(DownloadEntity.thumbnailField.getName(), "");
        defaultValues.put(DownloadEntity.rootObjectTypeField.getName(), "");
        defaultValues.put(DownloadEntity.rootObjectIdField.getName(), "");
        defaultValues.put(DownloadEntity.userIdField.getName(), "");
        defaultValues.put(DownloadEntity.groupIdField.getName(), "");
        defaultValues.put(DownloadEntity.albumIdField.getName(), "");
        defaultValues.put(DownloadEntity.albumTitleField.getName(), "");
        // The literal 0 is autoboxed to Integer and selects the ContentValues.put(String, Integer)
        // overload; the same holds for every integer column.
        defaultValues.put(DownloadEntity.orderIndexField.getName(), 0);
        defaultValues.put(DownloadEntity.durationField.getName(), 0);
        defaultValues.put(DownloadEntity.lyricField.getName(), "");
        // The literal false is autoboxed to Boolean and selects the put(String, Boolean) overload,
        // so booleans are kept as Boolean values and not as 0.
        defaultValues.put(DownloadEntity.gotLyricField.getName(), false);
        defaultValues.put(DownloadEntity.beatUrlField.getName(), "");
        defaultValues.put(DownloadEntity.gotBeatField.getName(), false);
        defaultValues.put(DownloadEntity.enabledYoutubeField.getName(), false);
        defaultValues.put(DownloadEntity.youtubeIdField.getName(), "");
        defaultValues.put(DownloadEntity.enabledSoundCloudField.getName(), false);
        defaultValues.put(DownloadEntity.soundCloudIdField.getName(), "");
        defaultValues.put(DownloadEntity.streamUrlField.getName(), "");
        defaultValues.put(DownloadEntity.music128UrlField.getName(), "");
        defaultValues.put(DownloadEntity.music320UrlField.getName(), "");
        defaultValues.put(DownloadEntity.musicLosslessUrlField.getName(), "");
        defaultValues.put(DownloadEntity.downloadPathField.getName(), "");
        defaultValues.put(DownloadEntity.filePathField.getName(), "");
        defaultValues.put(DownloadEntity.artistNameField.getName(), "");
        defaultValues.put(DownloadEntity.updatedDateStringField.getName(), "");
        defaultValues.put(DownloadEntity.likeCountField.getName(), 0);
        defaultValues.put(DownloadEntity.commentCountField.getName(), 0);
        defaultValues.put(DownloadEntity.viewsCountField.getName(), 0);
        defaultValues.put(DownloadEntity.isLikedField.getName(), false);
        defaultValues.put(DownloadEntity.ogImageUrlField.getName(), "");
        defaultValues.put(DownloadEntity.externalLinkEnabledField.getName(), false);
        defaultValues.put(DownloadEntity.externalLinkField.getName(), "");
        defaultValues.put(DownloadEntity.percentCompletedField.getName(), 0);
        defaultValues.put(DownloadEntity.isCompletedField.getName(), false);
        defaultValues.put(DownloadEntity.isErrorField.getName(), false);
        // Last default entry. No put is made for idField, so a new row gets no _id from the
        // defaults.
        defaultValues.put(DownloadEntity.errorMsgField.getName(), "");

        // Built only after every field and default exists. ModelCreator receives
        // DownloadEntity.class as the model type to create when an instance is read back from a
        // Parcel.
        CREATOR = new AbstractModel.ModelCreator<>(DownloadEntity.class);
    }
}
