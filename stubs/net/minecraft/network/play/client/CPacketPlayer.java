// Stand-in for Minecraft 1.12.2's player movement packet: the coordinates and rotation a client sends.
package net.minecraft.network.play.client;

public class CPacketPlayer {
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;

    public CPacketPlayer(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
