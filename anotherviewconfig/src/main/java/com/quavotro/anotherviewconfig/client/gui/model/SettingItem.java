/*
 * Closed set of setting row kinds, each a record carrying id, label, description and the callbacks
 * its control needs, so code can switch exhaustively over the seven permitted types. Values are
 * not stored here: getters and setters read and write state held elsewhere. Sliders route display
 * text and typed input through UiMathHelper unless a custom formatter or parser is supplied.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

public sealed interface SettingItem
        permits SettingItem.ToggleSetting,
        SettingItem.SliderSetting,
        SettingItem.EnumSetting,
        SettingItem.KeybindSetting,
        SettingItem.AccentColorSetting,
        SettingItem.ActionSetting,
        SettingItem.InfoSetting {

    String id();
    String label();
    String description();

    record ToggleSetting(
            String id,
            String label,
            String description,
            boolean defaultValue,
            BooleanSupplier getter,
            Consumer<Boolean> setter
    ) implements SettingItem {
    }

    record SliderSetting(
            String id,
            String label,
            String description,
            double min,
            double max,
            double step,
            int decimals,
            String suffix,
            double defaultValue,
            DoubleSupplier getter,
            DoubleConsumer setter,
            boolean allowDirectInput,
            DoubleFunction<String> valueFormatter,
            Function<String, Double> valueParser
    ) implements SettingItem {

        /**
         * Shorter constructor for sliders with default formatting and parsing: it passes null for
         * both callbacks, so the methods below fall back to UiMathHelper.
         */
        public SliderSetting(String id,
                             String label,
                             String description,
                             double min,
                             double max,
                             double step,
                             int decimals,
                             String suffix,
                             double defaultValue,
                             DoubleSupplier getter,
                             DoubleConsumer setter,
                             boolean allowDirectInput) {
            this(
                    id,
                    label,
                    description,
                    min,
                    max,
                    step,
                    decimals,
                    suffix,
                    defaultValue,
                    getter,
                    setter,
                    allowDirectInput,
                    null,
                    null
            );
        }

        /**
         * A custom formatter wins unless it returns null. Otherwise the number is rounded to
         * decimals and the suffix appended, so 0.5 with 1 decimal and suffix "x" gives "0.5x".
         */
        public String formatValue(double value) {
            if (valueFormatter != null) {
                String custom = valueFormatter.apply(value);
                if (custom != null) {
                    return custom;
                }
            }
            return UiMathHelper.formatSliderValue(value, decimals, suffix);
        }

        /**
         * Uses the same fallback order but never appends the suffix, giving bare text for editing.
         * For example, 7.25 with 1 decimal rounds 72.5 up to 73 and gives "7.3".
         */
        public String formatEditableValue(double value) {
            if (valueFormatter != null) {
                String custom = valueFormatter.apply(value);
                if (custom != null) {
                    return custom;
                }
            }
            return UiMathHelper.formatDecimal(value, decimals);
        }

        /**
         * A non-null custom result is only clamped to min..max, not snapped to step. A null result
         * falls through to the default parser, which cleans, parses and snaps the text and returns
         * null when the text is unusable.
         */
        public Double parseInput(String raw) {
            if (valueParser != null) {
                Double custom = valueParser.apply(raw);
                if (custom != null) {
                    return UiMathHelper.clamp(custom, min, max);
                }
            }
            return UiMathHelper.parseNumericInput(raw, min, max, step);
        }
    }

    /**
     * enumClass keeps the constant type available at runtime, where E itself is erased.
     * labelProvider maps each constant to its display text.
     */
    record EnumSetting<E extends Enum<E>>(
            String id,
            String label,
            String description,
            Class<E> enumClass,
            E defaultValue,
            Function<E, String> labelProvider,
            Supplier<E> getter,
            Consumer<E> setter
    ) implements SettingItem {
    }

    /**
     * All binding state lives behind the handle; the record only adds the common row fields.
     */
    record KeybindSetting(
            String id,
            String label,
            String description,
            KeybindHandle handle
    ) implements SettingItem {
    }

    /**
     * The choice is an int read and written through the getter and setter, and optionCount records
     * how many choices exist.
     */
    record AccentColorSetting(
            String id,
            String label,
            String description,
            int optionCount,
            IntSupplier getter,
            IntConsumer setter
    ) implements SettingItem {
    }

    /**
     * action is a plain Runnable. confirmLabel and requiresConfirmation are only carried along,
     * since nothing in this record enforces confirmation.
     */
    record ActionSetting(
            String id,
            String label,
            String description,
            String buttonLabel,
            String confirmLabel,
            boolean requiresConfirmation,
            Runnable action
    ) implements SettingItem {
    }

    /**
     * Read-only row with just the three common fields and no state or callback.
     */
    record InfoSetting(
            String id,
            String label,
            String description
    ) implements SettingItem {
    }
}
