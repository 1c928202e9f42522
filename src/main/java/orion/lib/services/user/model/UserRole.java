/*
 * Holds a role name and rank, and classifies role names case-insensitively: admin and
 * partner-admin count as admin, app admins include both, and VIPs include group admins. A null
 * name matches nothing.
 */
package orion.lib.services.user.model;

import app.player.ui.Post;

public class UserRole extends Post {
    public String roleName;
    public int rank;

    public static boolean isAdmin(String roleName) {
        return "admin".equalsIgnoreCase(roleName) ||
               "partner-admin".equalsIgnoreCase(roleName);
    }

    public static boolean isAppAdmin(String roleName) {
        return "app-admin".equalsIgnoreCase(roleName) || UserRole.isAdmin(roleName);
    }

    public static boolean isGroupAdmin(String roleName) {
        return "group-admin".equalsIgnoreCase(roleName);
    }

    public static boolean isVip(String roleName) {
        return "vip-user".equalsIgnoreCase(roleName) || UserRole.isGroupAdmin(roleName);
    }
}
