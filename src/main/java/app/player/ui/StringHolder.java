/*
 * Mutable holder of a single string value, which is null until assigned.
 */
package app.player.ui;

public class StringHolder {
    public String value ;
}
