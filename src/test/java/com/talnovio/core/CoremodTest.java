/*
 * Tests the elytra hooks: scenarios that need patched game classes run through inGame, which
 * reloads this class in the coremod's loader, while safeDivide and the transformer's pass-through
 * are called directly.
 */
package com.talnovio.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnovio.example.ElytraExample;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.client.CPacketPlayer;
import org.junit.jupiter.api.Test;

public class CoremodTest {

    // Runs one of the public static methods below in the coremod's class loader, where the game's classes are patched
    private static void inGame(String method) throws Throwable {
        try {
            // Loading this class again by name through the LaunchClassLoader makes its references
            // to EntityPlayer and the network classes resolve to transformed copies; calling the
            // method on the system-loaded class would run unpatched code.
            ElytraExample.loadCoremod().loadClass(CoremodTest.class.getName()).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so JUnit reports the assertion failure or exception
            // itself.
            throw e.getCause();
        }
    }

    @Test
    void straightUpElytraFlightKeepsTheMotionFinite() throws Throwable {
        inGame("flyStraightUp");
    }

    public static void flyStraightUp() {
        EntityPlayer player = new EntityPlayer("Steve");
        player.elytraFlying = true;
        // With pitch -90, sinPitch is -1 and cosPitch 0, so lookX, lookZ and their length are 0
        // while lift is 1 × 1 × 0.04; unpatched, 0 × 0.04 / 0 turns motionX and motionZ into NaN.
        player.rotationPitch = -90.0F;
        player.motionZ = 1.0D;
        player.travel(0.0F, 0.0F, 1.0F);

        assertTrue(Double.isFinite(player.motionX));
        assertTrue(Double.isFinite(player.motionZ));
    }

    @Test
    void invalidMovementResyncsFlyersAndDisconnectsOthers() throws Throwable {
        inGame("sendNaNMovement");
    }

    public static void sendNaNMovement() {
        EntityPlayer flyer = new EntityPlayer("Steve");
        flyer.elytraFlying = true;
        flyer.posX = 10.0D;
        // The assertions below require the patched handler to keep a flyer connected, resync it to
        // x 10, its lastTickPosY of 70 and z -5, and zero its horizontal motion.
        flyer.posY = Double.NaN;
        flyer.lastTickPosY = 70.0D;
        flyer.posZ = -5.0D;
        flyer.motionX = flyer.motionZ = 2.0D;
        NetHandlerPlayServer flying = new NetHandlerPlayServer(flyer);
        flying.processPlayer(new CPacketPlayer(Double.NaN, 70.0D, -5.0D, 0.0F, 0.0F));

        assertNull(flying.disconnectReason);
        assertArrayEquals(new double[]{10.0D, 70.0D, -5.0D}, flying.targetPos);
        assertEquals(0.0D, flyer.motionX);
        assertEquals(0.0D, flyer.motionZ);

        // A player who is not elytra flying still gets the vanilla disconnect for the same NaN
        // packet.
        NetHandlerPlayServer walking = new NetHandlerPlayServer(new EntityPlayer("Alex"));
        walking.processPlayer(new CPacketPlayer(Double.NaN, 70.0D, -5.0D, 0.0F, 0.0F));
        assertEquals("multiplayer.disconnect.invalid_player_movement", walking.disconnectReason.getKey());
    }

    @Test
    void safeDivideGivesZeroForABadDivisorOrQuotient() {
        // 1 / 0.5 = 2 passes through; a zero, negative or NaN divisor, or a quotient that
        // overflows (MAX_VALUE / 0.5 is infinite), gives 0.
        assertEquals(2.0D, ElytraHooks.safeDivide(1.0D, 0.5D));
        assertEquals(0.0D, ElytraHooks.safeDivide(1.0D, 0.0D));
        assertEquals(0.0D, ElytraHooks.safeDivide(1.0D, -2.0D));
        assertEquals(0.0D, ElytraHooks.safeDivide(1.0D, Double.NaN));
        assertEquals(0.0D, ElytraHooks.safeDivide(Double.MAX_VALUE, 0.5D));
    }

    @Test
    void transformPassesOtherClassesThrough() {
        byte[] bytes = {1, 2, 3};
        TalnoVioTransformer transformer = new TalnoVioTransformer();

        // The same array comes back for Entity, and EntityLivingBase with null bytes returns null
        // instead of throwing.
        assertSame(bytes, transformer.transform("net.minecraft.entity.Entity", "net.minecraft.entity.Entity", bytes));
        assertNull(transformer.transform("net.minecraft.entity.EntityLivingBase", "net.minecraft.entity.EntityLivingBase", null));
    }
}
