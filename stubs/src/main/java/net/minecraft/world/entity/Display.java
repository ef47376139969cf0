// Stand-in for net.minecraft.world.entity.Display (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static class TextDisplay extends Display {
        private TextRenderState textRenderState;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public TextRenderState textRenderState() {
            return textRenderState;
        }

        public record TextRenderState(Component text) {
        }
    }
}
