// Stand-in for net.minecraft.client.CameraType (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
