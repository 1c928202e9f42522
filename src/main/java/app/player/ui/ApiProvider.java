/*
 * Supplies the PostApi that callers use for post queries and updates.
 */
package app.player.ui;

public interface ApiProvider {

  PostApi getApi();
}
