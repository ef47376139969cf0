// Stand-in for net.minecraft.client.renderer.feature.GizmoFeatureRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.gizmos.GizmoPrimitives;

public class GizmoFeatureRenderer {
    public List<Font.PreparedText> buildTexts(Font font, List<GizmoPrimitives.Text> texts) {
        List<Font.PreparedText> prepared = new ArrayList<>(texts.size());
        for (GizmoPrimitives.Text text : texts) {
            float x = text.style().centered() ? -font.width(text.text()) / 2.0F : 0.0F;
            prepared.add(font.prepareText(text.text(), x, 0.0F, text.style().color(), false, 0));
        }
        return prepared;
    }
}
