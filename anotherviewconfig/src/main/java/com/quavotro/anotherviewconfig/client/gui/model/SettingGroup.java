/*
 * Titled group of setting items; its constructor keeps an unmodifiable copy of the item list.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

import java.util.List;

public record SettingGroup(
        String id,
        String title,
        boolean defaultExpanded,
        List<SettingItem> items
) {
    public SettingGroup {
        items = List.copyOf(items);
    }
}
