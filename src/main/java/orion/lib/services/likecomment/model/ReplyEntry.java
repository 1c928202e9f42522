package orion.lib.services.likecomment.model;

/**
 * Uses CommentEntry's fields and parcel format unchanged; it exists as a distinct type for the
 * replies list.
 */
public class ReplyEntry extends CommentEntry {
}
