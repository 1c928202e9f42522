/*
 * Single-method callback that receives the tapped link's URL string.
 */
package orion.lib.util.linkify;

/**
 * Receives the URL of a link tapped in a text linked by LinkifyUtils.
 */
public interface OnLinkClickListener {
    void onLinkClick(String url);
}
