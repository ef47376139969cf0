// Stand-in for com.mojang.authlib.GameProfile (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
