package app.player.ui;

public class ObjectToString {

	/**
	 * Appends an object info to the StringBuilder.
	 * The object info includes the last portion of the object class name, i.e. without a package name,
	 * and the unique hex identifier
	 */
	public static void appendObjectInfo(Object o, final StringBuilder sb) {
		// Output has the form "Name{1a2b3c", with no closing brace.
		if (o == null) {
			sb.append("null");
		} else {
			String shortName = (o.getClass()).getSimpleName();
			if (shortName == null || shortName.length() <= 0) {
				// SimpleName is empty string for anonymous classes.
				final String className = o.getClass().getName();
				final int lastDotPos = className.lastIndexOf('.');
				// A class name without a package, or one starting with a dot, is used whole.
				if (lastDotPos > 0) {
					shortName = className.substring(lastDotPos + 1);
				} else {
					shortName = className;
				}
			}
			sb.append(shortName);
			sb.append('{');
			sb.append(Integer.toHexString(System.identityHashCode(o)));
		}
	}
}
