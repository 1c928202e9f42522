/*
 * True only when the reference exists and its referent has not been cleared.
 */
package app.player.ui;

import java.lang.ref.Reference;

final class ReferenceUtils {

	static <T> boolean isReferenceAlive(Reference<T> ref){ return ref != null && ref.get() != null; }

}
