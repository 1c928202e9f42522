/*
 * Receives either a list of Post results or the error of a list query.
 */
package app.player.ui;

import java.util.List;

public interface ListCallback<T extends Post> {
  void onSuccess(List<T> t);

  void onError(Throwable error);

}
