/*
 * Receives either one Post result or the error of an asynchronous call.
 */
package app.player.ui;

public interface ItemCallback<T extends Post> {
  void onSuccess(T post);

  void onError(Throwable error);

}
