/*
 * Treats a null collection the same as one with no elements.
 */
package app.player.ui;

import java.util.Collection;

public class CollectionUtils {

   public static <T extends Collection<?>> boolean isEmpty(T collection) {
      return collection == null || collection.size() == 0;
   }
}
