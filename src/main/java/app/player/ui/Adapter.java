/*
 * Abstract transport whose subclasses implement invokeStaticMethod; each call answers once through
 * its own Callback, and ApiRequest is the Callback that turns replies into models.
 */
package app.player.ui;

/**
 * Base of the remoting transport: a named method is invoked with a map of params and its raw
 * reply goes to a Callback.
 */
public abstract class Adapter {

    public interface Callback {
        void onSuccess(String response);

        void onError(Throwable t);
    }

    public abstract void invokeStaticMethod(String method, java.util.Map<String, ?> params, Callback callback);
}
