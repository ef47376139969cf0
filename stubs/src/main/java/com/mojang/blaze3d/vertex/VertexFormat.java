// Stand-in for com.mojang.blaze3d.vertex.VertexFormat (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
}
