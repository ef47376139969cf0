package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers puros para a gestao da lista de amigos. A lista guarda nomes crus.
 * Sem deps de Minecraft.
 */
public final class FriendRosterHelper {

    private FriendRosterHelper() {}

    /**
     * Saneia a lista crua para o formato persistido: remove null/em branco,
     * dedupe case-insensitive e aplica trim preservando a ordem. A primeira ocorrencia
     * de cada nome e a forma mantida.
     */
    public static List<String> sanitize(Collection<String> raw) {
        // Never returns null. Always returns a new list, even for null input.
        List<String> out = new ArrayList<>();
        if (raw == null) return out;
        Set<String> seenLower = new HashSet<>();
        for (String name : raw) {
            if (name == null) continue;
            String trimmed = name.trim();
            if (trimmed.isEmpty()) continue;
            // Locale.ROOT keeps case folding the same whatever the default locale is.
            String lower = trimmed.toLowerCase(Locale.ROOT);
            if (seenLower.add(lower)) out.add(trimmed);
        }
        return out;
    }

    /** Verdadeiro se {@code name} esta na lista, comparação case-insensitive após trim. */
    public static boolean isFriend(Collection<String> friends, String name) {
        if (friends == null || name == null) return false;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return false;
        for (String friend : friends) {
            // Stored entries are trimmed again, so unsanitized lists still match. Null entries are
            // skipped.
            if (friend != null && friend.trim().equalsIgnoreCase(trimmed)) return true;
        }
        return false;
    }

    /**
     * Discriminates the outcome of an add attempt so the UI can surface the right message:
     * {@link #ADDED} (persisted), {@link #ALREADY_EXISTS} (duplicate, any case),
     * {@link #INVALID_BLANK} (null/empty name or null list).
     */
    public enum AddResult { ADDED, ALREADY_EXISTS, INVALID_BLANK }

    /**
     * Classifies and applies an add attempt in one step. The entry is trimmed before storing,
     * and the duplicate check is case-insensitive via {@link #isFriend(Collection, String)}.
     *
     * @param friends mutable friend list
     * @param name    candidate name as typed
     * @return the discrete outcome
     */
    public static AddResult classifyAndAdd(List<String> friends, String name) {
        if (friends == null || name == null) return AddResult.INVALID_BLANK;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return AddResult.INVALID_BLANK;
        // Any case variant counts as a duplicate, so the first stored form is kept.
        if (isFriend(friends, trimmed)) return AddResult.ALREADY_EXISTS;
        // The list must be mutable. An unmodifiable list throws here.
        friends.add(trimmed);
        return AddResult.ADDED;
    }

    /** Adiciona {@code name} (trimado) se não houver duplicata (case-insensitive). @return true se adicionou. */
    public static boolean addFriend(List<String> friends, String name) {
        return classifyAndAdd(friends, name) == AddResult.ADDED;
    }

    /**
     * Remove a PRIMEIRA entrada cujo nome bate case-insensitive após trim.
     *
     * @return true se algo foi removido.
     */
    public static boolean removeFriend(List<String> friends, String name) {
        if (friends == null || name == null) return false;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return false;
        // Stops at the first match. In an unsanitized list, other case variants stay.
        for (int i = 0; i < friends.size(); i++) {
            String friend = friends.get(i);
            if (friend != null && friend.trim().equalsIgnoreCase(trimmed)) {
                friends.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Alterna: remove se presente, adiciona se ausente. @return true se o nome ficou na lista. */
    public static boolean toggleFriend(List<String> friends, String name) {
        // A blank or null name, or a null list, returns false without changing anything.
        if (isFriend(friends, name)) {
            removeFriend(friends, name);
            return false;
        }
        return addFriend(friends, name);
    }
}
