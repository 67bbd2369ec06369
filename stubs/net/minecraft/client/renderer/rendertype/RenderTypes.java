// Stand-in for Minecraft's RenderTypes and RenderType, reading the texture from the classpath.
package net.minecraft.client.renderer.rendertype;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public record RenderType(String name, Identifier location, BufferedImage texture) {}

    private static final Map<Identifier, RenderType> ENTITY_CUTOUT = new HashMap<>();

    public static RenderType entityCutout(Identifier texture, boolean outline) {
        // Ignores outline and reads the image from the classpath, whereas Minecraft loads textures
        // through its texture manager.
        return ENTITY_CUTOUT.computeIfAbsent(texture, location -> {
            try (InputStream in = RenderTypes.class.getResourceAsStream("/assets/" + location.namespace() + "/" + location.path())) {
                return new RenderType("entity_cutout", location, ImageIO.read(Objects.requireNonNull(in, "No texture " + location)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
