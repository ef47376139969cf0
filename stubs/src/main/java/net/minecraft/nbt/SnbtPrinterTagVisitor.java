// Stand-in for net.minecraft.nbt.SnbtPrinterTagVisitor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.nbt;

import java.util.List;
import java.util.Map;

public class SnbtPrinterTagVisitor {
    private static final String INDENT = "    ";

    public String visit(CompoundTag tag) {
        StringBuilder out = new StringBuilder();
        write(out, tag, "");
        return out.toString();
    }

    private static void write(StringBuilder out, Object value, String indent) {
        if (value instanceof CompoundTag compound) {
            if (compound.tags.isEmpty()) {
                out.append("{}");
                return;
            }
            out.append("{\n");
            int i = 0;
            // Keys come out in insertion order here, whereas the game's printer sorts them.
            for (Map.Entry<String, Object> e : compound.tags.entrySet()) {
                out.append(indent).append(INDENT).append(key(e.getKey())).append(": ");
                write(out, e.getValue(), indent + INDENT);
                out.append(++i < compound.tags.size() ? ",\n" : "\n");
            }
            out.append(indent).append('}');
        } else if (value instanceof List<?> list) {
            out.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) out.append(", ");
                write(out, list.get(i), indent);
            }
            out.append(']');
        } else if (value instanceof int[] ints) {
            out.append("[I;");
            for (int i = 0; i < ints.length; i++) out.append(i > 0 ? ", " : " ").append(ints[i]);
            out.append(']');
        } else if (value instanceof String s) {
            out.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        } else if (value instanceof Boolean b) {
            out.append(b ? "1b" : "0b");
        } else if (value instanceof Short s) {
            out.append(s).append('s');
        } else if (value instanceof Long l) {
            out.append(l).append('L');
        } else if (value instanceof Float f) {
            out.append(f).append('f');
        } else if (value instanceof Double d) {
            out.append(d).append('d');
        } else {
            // Any other value prints through its toString with no suffix; the game's printer only
            // takes NBT tags.
            out.append(value);
        }
    }

    private static String key(String key) {
        return key.matches("[A-Za-z0-9._+-]+") ? key : "\"" + key.replace("\"", "\\\"") + "\"";
    }
}
