/*
 * Reflective helpers that repair an entity's position, motion and pitch when they hold NaN or
 * infinite values, plus a division that returns 0 instead of a non-finite result.
 * handleInvalidMovement finds a player object in a handler's fields and reads its coordinates,
 * rotation and motion through getDoubleField and getFloatField. When the player is elytra flying
 * or a value is non-finite, it writes back finite coordinates and zero motion, then calls the
 * handler's location setter. sanitizeEntity does a similar repair in place on any entity, with no
 * handler involved. Every field and method lookup tries a list of alternative names in order and
 * walks up the superclass chain.
 */
package com.talnovio.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class ElytraHooks {

    /**
     * Logger.getLogger returns the same logger for the same name, so this file and the transformer
     * log to one place.
     */
    private static final Logger LOGGER = Logger.getLogger("TalnoVio");

    /**
     * Patched bytecode calls this in place of a DDIV, so a and b arrive in the same order as the
     * original division operands. A divisor that is zero, negative, NaN or infinite yields 0. For
     * example, safeDivide(3, 0) and safeDivide(3, -2) both return 0, while safeDivide(3, 2)
     * returns 1.5.
     */
    public static double safeDivide(double a, double b) {
        if (b <= 0.0D || Double.isNaN(b) || Double.isInfinite(b)) {
            return 0.0D;
        }

        // A valid divisor can still give a non-finite result, for example a NaN numerator, or
        // 1e308 / 1e-10 overflowing to infinity. Those cases also become 0.
        double result = a / b;
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return 0.0D;
        }

        return result;
    }

    /**
     * Returns true only after it has rewritten the player's state; the patched bytecode uses that
     * result to skip the disconnect. False lets the caller's original path run. cPacket is never
     * read here, and any exception is logged and yields false.
     */
    public static boolean handleInvalidMovement(Object handler, Object cPacket) {
        if (handler == null) {
            return false;
        }
        try {
            Class<?> clazz = handler.getClass();
            Object player = null;

            // Look for field storing EntityPlayerMP
            for (Field f : clazz.getDeclaredFields()) {
                // Stops at the first declared field that matches either the name list or, failing
                // that, the type-name test. Fields are visited in getDeclaredFields order, and for
                // each one the name test runs before the type test.
                String n = f.getName();
                if (n.equals("player") || n.equals("playerEntity") || n.equals("field_147369_b") || n.equals("b")) {
                    f.setAccessible(true);
                    player = f.get(handler);
                    break;
                }
                if (f.getType().getName().endsWith("EntityPlayerMP") || f.getType().getName().equals("oq")) {
                    f.setAccessible(true);
                    player = f.get(handler);
                    break;
                }
            }

            if (player == null) {
                // getFields also returns inherited public fields, which the declared-field scan
                // cannot see. Only the name list is checked here, not the type.
                for (Field f : clazz.getFields()) {
                    String n = f.getName();
                    if (n.equals("player") || n.equals("playerEntity") || n.equals("field_147369_b") || n.equals("b")) {
                        f.setAccessible(true);
                        player = f.get(handler);
                        break;
                    }
                }
            }

            // Without a player there is nothing to repair, so the original disconnect path goes
            // ahead.
            if (player == null) {
                return false;
            }

            Class<?> playerClass = player.getClass();

            // If player is elytra flying, handle it
            boolean isElytra = false;
            // If the method is missing or the call fails, isElytra stays false and only the
            // non-finite test decides the branch.
            try {
                Method m = findMethod(playerClass, new String[]{"isElytraFlying", "func_184613_cA", "cP"}, new Class<?>[]{});
                if (m != null) {
                    m.setAccessible(true);
                    isElytra = (Boolean) m.invoke(player);
                }
            } catch (Throwable ignored) {}

            // Check broken position, rotation and motion of the player
            double pX = getDoubleField(player, playerClass, new String[]{"posX", "field_70165_t", "p"});
            // getDoubleField returns 0 when no listed field can be read, so an unreadable field
            // counts as a valid value here, not an invalid one.
            double pY = getDoubleField(player, playerClass, new String[]{"posY", "field_70163_u", "q"});
            double pZ = getDoubleField(player, playerClass, new String[]{"posZ", "field_70161_v", "r"});
            float rYaw = getFloatField(player, playerClass, new String[]{"rotationYaw", "field_70177_z", "v"});
            float rPitch = getFloatField(player, playerClass, new String[]{"rotationPitch", "field_70125_A", "w"});
            double mX = getDoubleField(player, playerClass, new String[]{"motionX", "field_70159_w", "s"});
            double mY = getDoubleField(player, playerClass, new String[]{"motionY", "field_70181_x", "t"});
            double mZ = getDoubleField(player, playerClass, new String[]{"motionZ", "field_70179_y", "u"});

            boolean isInvalid = false;
            // Position and rotation are tested for NaN and infinity, but motion only for NaN, so
            // an infinite motion on its own does not set isInvalid.
            if (Double.isNaN(pX) || Double.isNaN(pY) || Double.isNaN(pZ) ||
                Double.isNaN(mX) || Double.isNaN(mY) || Double.isNaN(mZ) ||
                Double.isInfinite(pX) || Double.isInfinite(pY) || Double.isInfinite(pZ) ||
                Float.isNaN(rYaw) || Float.isNaN(rPitch) ||
                Float.isInfinite(rYaw) || Float.isInfinite(rPitch)) {
                isInvalid = true;
            }

            // Elytra flight alone is enough to enter this branch even when every value is finite.
            // In that case the targets equal the current position, and only the motion reset and
            // the resend have any effect.
            if (isElytra || isInvalid) {
                // Restore player to a stable, last-tick safe position
                double lastX = getDoubleField(player, playerClass, new String[]{"lastTickPosX", "field_70142_S", "M"});
                double lastY = getDoubleField(player, playerClass, new String[]{"lastTickPosY", "field_70137_T", "N"});
                double lastZ = getDoubleField(player, playerClass, new String[]{"lastTickPosZ", "field_70136_U", "O"});

                // A non-finite coordinate falls back to the last-tick value when that is finite,
                // otherwise to a constant: 0 for X and Z, 64 for Y. For example, pY = NaN with
                // lastY = 70.5 gives 70.5; with lastY also NaN it gives 64.
                double targetX = (Double.isNaN(pX) || Double.isInfinite(pX)) ? (Double.isFinite(lastX) ? lastX : 0.0D) : pX;
                double targetY = (Double.isNaN(pY) || Double.isInfinite(pY)) ? (Double.isFinite(lastY) ? lastY : 64.0D) : pY;
                double targetZ = (Double.isNaN(pZ) || Double.isInfinite(pZ)) ? (Double.isFinite(lastZ) ? lastZ : 0.0D) : pZ;

                // Apply the safe position and clear the player's motion
                setDoubleField(player, playerClass, new String[]{"posX", "field_70165_t", "p"}, targetX);
                setDoubleField(player, playerClass, new String[]{"posY", "field_70163_u", "q"}, targetY);
                setDoubleField(player, playerClass, new String[]{"posZ", "field_70161_v", "r"}, targetZ);
                // Motion is cleared every time this branch runs, not only when it was non-finite.
                setDoubleField(player, playerClass, new String[]{"motionX", "field_70159_w", "s"}, 0.0D);
                setDoubleField(player, playerClass, new String[]{"motionY", "field_70181_x", "t"}, 0.0D);
                setDoubleField(player, playerClass, new String[]{"motionZ", "field_70179_y", "u"}, 0.0D);

                // Re-sync player connection location
                float safeYaw = (Float.isNaN(rYaw)  || Float.isInfinite(rYaw))  ? 0.0F : rYaw;
                float safePitch = (Float.isNaN(rPitch) || Float.isInfinite(rPitch)) ? 0.0F : rPitch;

                // The setter is looked up on the handler class, not the player, with the exact
                // signature (double, double, double, float, float). If no name matches, the fields
                // are still changed and the method still returns true, but nothing is resent.
                Method setPlayerLoc = findMethod(clazz, new String[]{"setPlayerLocation", "func_147364_a", "a"}, new Class<?>[]{double.class, double.class, double.class, float.class, float.class});
                if (setPlayerLoc != null) {
                    setPlayerLoc.setAccessible(true);
                    setPlayerLoc.invoke(handler, targetX, targetY, targetZ, safeYaw, safePitch);
                }

                String name = "Player";
                try {
                    // The name is only used in the log line; any failure keeps the placeholder
                    // "Player".
                    Method nameMethod = findMethod(playerClass, new String[]{"getName", "func_70005_c_", "h_"}, new Class<?>[]{});
                    if (nameMethod != null) {
                        name = (String) nameMethod.invoke(player);
                    }
                } catch (Throwable ignored) {}

                LOGGER.warning("[TalnoVio] Prevented invalid movement disconnect for " + name + " (resynced to " + targetX + ", " + targetY + ", " + targetZ + ")");
                return true;
            }
        } catch (Throwable t) {
            LOGGER.severe("[TalnoVio] Error in handleInvalidMovement: " + t);
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Writes back only the values that are non-finite: motion first, then position using the same
     * last-tick-or-constant fallback as handleInvalidMovement, then pitch. Any exception is
     * swallowed, so a repair that stops partway stays partial.
     */
    public static void sanitizeEntity(Object entity) {
        if (entity == null) {
            return;
        }
        try {
            Class<?> clazz = entity.getClass();

            // Sanitize motion
            double mX = getDoubleField(entity, clazz, new String[]{"motionX", "field_70159_w", "s"});
            double mY = getDoubleField(entity, clazz, new String[]{"motionY", "field_70181_x", "t"});
            double mZ = getDoubleField(entity, clazz, new String[]{"motionZ", "field_70179_y", "u"});

            if (Double.isNaN(mX) || Double.isInfinite(mX)) {
                setDoubleField(entity, clazz, new String[]{"motionX", "field_70159_w", "s"}, 0.0D);
            }
            if (Double.isNaN(mY) || Double.isInfinite(mY)) {
                setDoubleField(entity, clazz, new String[]{"motionY", "field_70181_x", "t"}, 0.0D);
            }
            if (Double.isNaN(mZ) || Double.isInfinite(mZ)) {
                setDoubleField(entity, clazz, new String[]{"motionZ", "field_70179_y", "u"}, 0.0D);
            }

            // Sanitize position
            double pX = getDoubleField(entity, clazz, new String[]{"posX", "field_70165_t", "p"});
            double pY = getDoubleField(entity, clazz, new String[]{"posY", "field_70163_u", "q"});
            double pZ = getDoubleField(entity, clazz, new String[]{"posZ", "field_70161_v", "r"});

            double lastX = getDoubleField(entity, clazz, new String[]{"lastTickPosX", "field_70142_S", "M"});
            double lastY = getDoubleField(entity, clazz, new String[]{"lastTickPosY", "field_70137_T", "N"});
            double lastZ = getDoubleField(entity, clazz, new String[]{"lastTickPosZ", "field_70136_U", "O"});

            if (Double.isNaN(pX) || Double.isInfinite(pX)) {
                setDoubleField(entity, clazz, new String[]{"posX", "field_70165_t", "p"}, Double.isFinite(lastX) ? lastX : 0.0D);
            }
            if (Double.isNaN(pY) || Double.isInfinite(pY)) {
                setDoubleField(entity, clazz, new String[]{"posY", "field_70163_u", "q"}, Double.isFinite(lastY) ? lastY : 64.0D);
            }
            if (Double.isNaN(pZ) || Double.isInfinite(pZ)) {
                setDoubleField(entity, clazz, new String[]{"posZ", "field_70161_v", "r"}, Double.isFinite(lastZ) ? lastZ : 0.0D);
            }

            // Reset a NaN or infinite pitch to 0; while elytra flying, keep the pitch at or above -89.99f
            float pitch = getFloatField(entity, clazz, new String[]{"rotationPitch", "field_70125_A", "w"});
            if (Float.isNaN(pitch) || Float.isInfinite(pitch)) {
                setFloatField(entity, clazz, new String[]{"rotationPitch", "field_70125_A", "w"}, 0.0F);
            } else {
                // The elytra check runs only when the pitch is finite. Unlike in
                // handleInvalidMovement, the method is invoked without setAccessible; any failure
                // leaves isElytra false.
                boolean isElytra = false;
                try {
                    Method m = findMethod(clazz, new String[]{"isElytraFlying", "func_184613_cA", "cP"}, new Class<?>[]{});
                    if (m != null) {
                        isElytra = (Boolean) m.invoke(entity);
                    }
                } catch (Throwable ignored) {}

                // For example, a pitch of -90 while elytra flying is raised to -89.99. A pitch of
                // -45, or any pitch when not flying, is left unchanged.
                if (isElytra && pitch < -89.99F) {
                    setFloatField(entity, clazz, new String[]{"rotationPitch", "field_70125_A", "w"}, -89.99F);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * For each name it tries getMethod, which includes inherited public methods, then
     * getDeclaredMethod on the class itself. Only when every name fails does it search each
     * superclass's declared methods, stopping before Object. The first hit in array order wins,
     * and null means nothing matched, so callers must check for null.
     */
    private static Method findMethod(Class<?> clazz, String[] names, Class<?>[] params) {
        for (String name : names) {
            try {
                return clazz.getMethod(name, params);
            } catch (NoSuchMethodException ignored) {
                try {
                    return clazz.getDeclaredMethod(name, params);
                } catch (NoSuchMethodException ignored2) {}
            }
        }

        Class<?> superClazz = clazz.getSuperclass();
        while (superClazz != null && superClazz != Object.class) {
            for (String name : names) {
                try {
                    return superClazz.getDeclaredMethod(name, params);
                } catch (NoSuchMethodException ignored) {}
            }
            superClazz = superClazz.getSuperclass();
        }
        return null;
    }

    /**
     * Returns the first listed name that resolves to a field readable as a double; a lookup or
     * access failure moves on to the next name. It returns 0 when none works, so a missing field
     * looks the same as a stored 0.
     */
    private static double getDoubleField(Object instance, Class<?> clazz, String[] names) {
        for (String name : names) {
            try {
                Field f = getFieldAnywhere(clazz, name);
                if (f != null) {
                    f.setAccessible(true);
                    return f.getDouble(instance);
                }
            } catch (Throwable ignored) {}
        }
        return 0.0D;
    }

    /**
     * Float counterpart of getDoubleField, with the same name order and the same 0 default.
     */
    private static float getFloatField(Object instance, Class<?> clazz, String[] names) {
        for (String name : names) {
            try {
                Field f = getFieldAnywhere(clazz, name);
                if (f != null) {
                    f.setAccessible(true);
                    return f.getFloat(instance);
                }
            } catch (Throwable ignored) {}
        }
        return 0.0F;
    }

    /**
     * Writes to the first listed name whose field resolves and accepts a double. If none does, it
     * returns without any sign that the field was left unchanged.
     */
    private static void setDoubleField(Object instance, Class<?> clazz, String[] names, double value) {
        for (String name : names) {
            try {
                Field f = getFieldAnywhere(clazz, name);
                if (f != null) {
                    f.setAccessible(true);
                    f.setDouble(instance, value);
                    return;
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Float counterpart of setDoubleField, with the same silent fallthrough when no name works.
     */
    private static void setFloatField(Object instance, Class<?> clazz, String[] names, float value) {
        for (String name : names) {
            try {
                Field f = getFieldAnywhere(clazz, name);
                if (f != null) {
                    f.setAccessible(true);
                    f.setFloat(instance, value);
                    return;
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Walks from clazz up through its superclasses, excluding Object, and returns the first
     * declared field with exactly this name, or null. Unlike getField, this also finds private and
     * protected fields.
     */
    private static Field getFieldAnywhere(Class<?> clazz, String name) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
