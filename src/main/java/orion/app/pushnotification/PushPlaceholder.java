/*
 * Declares an empty class with no fields or methods.
 */
package orion.app.pushnotification;

public class PushPlaceholder {
}
