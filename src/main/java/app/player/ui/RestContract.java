/*
 * Holds the table from method names to routes that RestAdapter consults for each call's verb and
 * URL pattern. Example: an unmapped "users.login" resolves to POST "/users/login".
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps method names ("users.login") to routes. A method with no route goes to POST on its name
 * with the dots turned into slashes.
 */
public class RestContract {
    private final Map<String, Route> items = new HashMap<String, Route>();

    public void addItem(Route route, String method) {
        items.put(method, route);
    }

    public void addItemsFromContract(RestContract contract) {
        // Entries from the given contract replace existing ones with the same method name.
        items.putAll(contract.items);
    }

    public String getPatternForMethod(String method) {
        Route route = items.get(method);
        return route != null ? route.getPattern() : "/" + method.replace('.', '/');
    }

    public String getVerbForMethod(String method) {
        Route route = items.get(method);
        return route != null ? route.getVerb() : "POST";
    }
}
