// Stand-in for Mojang's VertexConsumer: keeps each vertex.
package com.mojang.blaze3d.vertex;

import java.util.*;

import org.joml.*;

public final class VertexConsumer {
    public static final class Vertex {
        public Vector3f position, normal;
        public float u, v;
        public int color, overlay, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(new Vertex());
        vertices.getLast().position = pose.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    public VertexConsumer setColor(int color) { vertices.getLast().color = color; return this; }
    public VertexConsumer setUv(float u, float v) { vertices.getLast().u = u; vertices.getLast().v = v; return this; }
    public VertexConsumer setOverlay(int overlay) { vertices.getLast().overlay = overlay; return this; }
    public VertexConsumer setLight(int light) { vertices.getLast().light = light; return this; }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Transforms the normal by the position matrix, whereas Minecraft's VertexConsumer uses
        // the pose's separate normal matrix.
        vertices.getLast().normal = pose.pose().transformDirection(new Vector3f(x, y, z)).normalize();
        return this;
    }
}
