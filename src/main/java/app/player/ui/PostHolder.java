/*
 * Holds one PostEntry in a final field that is fixed at construction.
 */
package app.player.ui;

import orion.lib.services.timeline.model.PostEntry;

public class PostHolder {
  public final PostEntry entry;
  public PostHolder(PostEntry entry){
    this.entry = entry;
  }
}
