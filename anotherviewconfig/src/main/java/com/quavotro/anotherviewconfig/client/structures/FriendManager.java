package com.quavotro.anotherviewconfig.client.structures;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.util.FriendRosterHelper;

import java.util.Collections;
import java.util.List;

/**
 * Persiste amigos em {@link ModConfig#friends} com nomes já normalizados.
 */
public final class FriendManager {

    private FriendManager() {
    }

    public static synchronized List<String> getFriends() {
        return Collections.unmodifiableList(FriendRosterHelper.sanitize(ModConfig.get().friends));
    }

    /** Substitui a lista inteira. */
    public static synchronized void setFriends(List<String> friends) {
        ModConfig.get().friends = FriendRosterHelper.sanitize(friends);
    }

    public static synchronized boolean isFriend(String name) {
        return FriendRosterHelper.isFriend(ModConfig.get().friends, name);
    }

    public static synchronized FriendRosterHelper.AddResult addFriendDetailed(String name) {
        List<String> updated = FriendRosterHelper.sanitize(ModConfig.get().friends);
        FriendRosterHelper.AddResult result = FriendRosterHelper.classifyAndAdd(updated, name);
        if (result == FriendRosterHelper.AddResult.ADDED) {
            ModConfig.get().friends = updated;
            ModConfig.save();
        }
        return result;
    }

    public static synchronized boolean addFriend(String name) {
        return addFriendDetailed(name) == FriendRosterHelper.AddResult.ADDED;
    }

    public static synchronized boolean removeFriend(String name) {
        List<String> updated = FriendRosterHelper.sanitize(ModConfig.get().friends);
        boolean removed = FriendRosterHelper.removeFriend(updated, name);
        if (removed) {
            ModConfig.get().friends = updated;
            ModConfig.save();
        }
        return removed;
    }

    public static synchronized boolean toggleFriend(String name) {
        List<String> updated = FriendRosterHelper.sanitize(ModConfig.get().friends);
        boolean nowFriend = FriendRosterHelper.toggleFriend(updated, name);
        ModConfig.get().friends = updated;
        ModConfig.save();
        return nowFriend;
    }
}
