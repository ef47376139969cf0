// Stand-in for com.mojang.blaze3d.platform.CompareOp (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.platform;

public enum CompareOp {
    LESS_THAN
}
