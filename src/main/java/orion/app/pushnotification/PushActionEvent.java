/*
 * Immutable push command: an int code in type, with an int and a text value whose meaning depends
 * on that code.
 */
package orion.app.pushnotification;

/**
 * A command sent by push: type is the command code, number and payload its values.
 */
public class PushActionEvent {
    public final int type;
    public final int number;
    public final String payload;

    public PushActionEvent(int type, int number, String payload) {
        this.type = type;
        this.number = number;
        this.payload = payload;
    }
}
