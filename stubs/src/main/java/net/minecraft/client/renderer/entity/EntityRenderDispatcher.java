// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Finds renderers by class, walking superclasses, else null; the game keys them by entity type.
 */
public class EntityRenderDispatcher {
    public final Map<Class<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) find(entity.getClass());
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        return (EntityRenderer<?, ? super S>) find(state.entityClass);
    }

    private EntityRenderer<?, ?> find(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            EntityRenderer<?, ?> renderer = renderers.get(c);
            if (renderer != null) {
                return renderer;
            }
        }
        return null;
    }
}
