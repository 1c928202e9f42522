/*
 * API client for the "users" resource. It parses response maps into UserEntry objects and forwards
 * account and search calls to its UsersResource model. register, login and activate report through
 * ItemCallback, and the group and app searches return lists through ListCallback.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;

public class UsersProvider extends PostApiBase<UsersResource> {

    public UsersProvider(EncryptedStorage storage) {
        super(storage, UsersResource.class);
    }

    @Override
    public Post parse(Map data) {
        return toUserEntry(data);
    }

    public UserEntry toUserEntry(Map data) {
        UserEntry entry = new UserEntry();
        if (data != null) {
            UserMapper.fillUser(data, entry);
        }
        return entry;
    }

    public void register(String userName, String password, String email, final ItemCallback callback) {

        model.register(userName, password, email, callback);
    }

    public void login(String userName, String password, final ItemCallback callback) {

        model.login(userName, password, callback);
    }

    /**
     * The code travels as an int, so a typed code with leading zeros loses them.
     */
    public void activate(int otp, final ItemCallback callback) {

        model.activate(otp, callback);
    }

    public void getSuggestAppUserByGroup(String groupId, String appId, final ListCallback callback) {

        model.getSuggestAppUserByGroup(groupId, appId, callback);
    }

    public void searchAppUserByGroup(String groupId, String appId, String keyword, final ListCallback callback) {

        model.searchAppUserByGroup(groupId, appId, keyword, callback);
    }

    public void searchUserInGroup(String groupId, String keyword, String status, final ListCallback callback) {

        ((UsersResource)model).searchUserInGroup(groupId, keyword, status, callback);
    }
}
