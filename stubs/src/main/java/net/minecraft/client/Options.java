// Stand-in for net.minecraft.client.Options (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ParticleStatus;

/**
 * Holds ten key mappings and a fixed set of typed options, read from and written to the given
 * options.txt path. The game's class holds many more keys and options, so lines for any others are
 * ignored when read and dropped on save.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM.getOrCreate('W'));
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM.getOrCreate('A'));
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM.getOrCreate('S'));
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM.getOrCreate('D'));
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM.getOrCreate(' '));
    public final ToggleKeyMapping keyShift = new ToggleKeyMapping("key.sneak", InputConstants.Type.KEYSYM.getOrCreate(340), () -> toggleCrouch().get());
    public final ToggleKeyMapping keySprint = new ToggleKeyMapping("key.sprint", InputConstants.Type.KEYSYM.getOrCreate(341), () -> toggleSprint().get());
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE.getOrCreate(0));
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE.getOrCreate(1));
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", InputConstants.Type.KEYSYM.getOrCreate(294));
    public final KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyAttack, keyUse, keyTogglePerspective};

    private final Path file;
    private final List<OptionInstance<?>> all = new ArrayList<>();
    private final OptionInstance<GraphicsPreset> graphicsPreset = add("graphicsPreset", GraphicsPreset.FANCY);
    private final OptionInstance<Boolean> ambientOcclusion = add("ambientOcclusion", true);
    private final OptionInstance<ParticleStatus> particles = add("particles", ParticleStatus.ALL);
    private final OptionInstance<CloudStatus> cloudStatus = add("cloudStatus", CloudStatus.FANCY);
    private final OptionInstance<Boolean> entityShadows = add("entityShadows", true);
    private final OptionInstance<Integer> biomeBlendRadius = add("biomeBlendRadius", 2);
    private final OptionInstance<Integer> mipmapLevels = add("mipmapLevels", 4);
    private final OptionInstance<Double> screenEffectScale = add("screenEffectScale", 1.0);
    private final OptionInstance<Double> fovEffectScale = add("fovEffectScale", 1.0);
    private final OptionInstance<Integer> menuBackgroundBlurriness = add("menuBackgroundBlurriness", 5);
    private final OptionInstance<Boolean> bobView = add("bobView", true);
    private final OptionInstance<Double> entityDistanceScaling = add("entityDistanceScaling", 1.0);
    private final OptionInstance<Double> sensitivity = add("sensitivity", 0.5);
    private final OptionInstance<Double> gamma = add("gamma", 0.5);
    private final OptionInstance<Double> darknessEffectScale = add("darknessEffectScale", 1.0);
    private final OptionInstance<Boolean> toggleCrouch = add("toggleCrouch", false);
    private final OptionInstance<Boolean> toggleSprint = add("toggleSprint", false);
    private final OptionInstance<Integer> renderDistance = add("renderDistance", 12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options(Path file) {
        this.file = file;
        load();
    }

    /** Reads options.txt as the game does at start: each known option, and each key binding ("key_NAME:KEY"). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1);
                for (KeyMapping mapping : keyMappings) {
                    if (key.equals("key_" + mapping.getName())) mapping.setKey(InputConstants.getKey(value));
                }
                for (OptionInstance option : all) {
                    if (!option.key().equals(key)) continue;
                    Object current = option.get();
                    option.set(current instanceof Boolean ? Boolean.parseBoolean(value) : current instanceof Integer ? Integer.parseInt(value)
                            : current instanceof Double ? Double.parseDouble(value) : Enum.valueOf(((Enum) current).getDeclaringClass(), value));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("options.txt not read: " + e);
        }
    }

    private <T> OptionInstance<T> add(String key, T value) {
        OptionInstance<T> option = new OptionInstance<>(key, value);
        all.add(option);
        return option;
    }

    public OptionInstance<GraphicsPreset> graphicsPreset() {
        return graphicsPreset;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }

    public OptionInstance<Integer> biomeBlendRadius() {
        return biomeBlendRadius;
    }

    public OptionInstance<Integer> mipmapLevels() {
        return mipmapLevels;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }

    public OptionInstance<Integer> menuBackgroundBlurriness() {
        return menuBackgroundBlurriness;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Double> entityDistanceScaling() {
        return entityDistanceScaling;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }

    public OptionInstance<Double> darknessEffectScale() {
        return darknessEffectScale;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }

    public OptionInstance<Boolean> toggleSprint() {
        return toggleSprint;
    }

    /**
     * The game caps this by the server's render distance when one is set; here it is always the
     * option's own value.
     */
    public int getEffectiveRenderDistance() {
        return renderDistance.get();
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        for (OptionInstance<?> option : all) {
            lines.add(option.key() + ":" + option.get());
        }
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        }
        // A write failure is thrown as UncheckedIOException here, whereas the game logs it and
        // carries on.
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
