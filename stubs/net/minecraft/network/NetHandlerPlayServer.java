// Stand-in for Minecraft 1.12.2's server side of a player's connection: a movement packet with a NaN or
// infinite coordinate or rotation disconnects the player, any other moves them unless a teleport is still pending.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.play.client.CPacketPlayer;
import net.minecraft.util.text.TextComponentTranslation;

public class NetHandlerPlayServer {
    public final EntityPlayer player;
    public double[] targetPos;
    public TextComponentTranslation disconnectReason;

    public NetHandlerPlayServer(EntityPlayer player) {
        this.player = player;
    }

    public void setPlayerLocation(double x, double y, double z, float yaw, float pitch) {
        targetPos = new double[]{x, y, z};
        player.posX = x;
        player.posY = y;
        player.posZ = z;
        player.rotationYaw = yaw;
        player.rotationPitch = pitch;
    }

    public void disconnect(TextComponentTranslation reason) {
        disconnectReason = reason;
    }

    public void processPlayer(CPacketPlayer packet) {
        if (isMovePlayerPacketInvalid(packet)) {
            disconnect(new TextComponentTranslation("multiplayer.disconnect.invalid_player_movement"));
        } else {
            if (targetPos != null) {
                return;
            }
            player.posX = packet.x;
            player.posY = packet.y;
            player.posZ = packet.z;
            player.rotationYaw = packet.yaw;
            player.rotationPitch = packet.pitch;
        }
    }

    private static boolean isMovePlayerPacketInvalid(CPacketPlayer packet) {
        return !Double.isFinite(packet.x) || !Double.isFinite(packet.y) || !Double.isFinite(packet.z)
                || !Float.isFinite(packet.yaw) || !Float.isFinite(packet.pitch);
    }
}
