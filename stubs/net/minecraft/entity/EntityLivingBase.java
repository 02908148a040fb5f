// Stand-in for Minecraft 1.12.2's EntityLivingBase: the fields ElytraHooks reads and the elytra part of
// travel(), where looking straight up gives a horizontal look length of 0 and so a NaN motion.
package net.minecraft.entity;

public class EntityLivingBase {
    public double posX;
    public double posY;
    public double posZ;
    public double lastTickPosX;
    public double lastTickPosY;
    public double lastTickPosZ;
    public double motionX;
    public double motionY;
    public double motionZ;
    public float rotationYaw;
    public float rotationPitch;
    public boolean elytraFlying;

    public boolean isElytraFlying() {
        return elytraFlying;
    }

    public void travel(float strafe, float vertical, float forward) {
        if (isElytraFlying()) {
            double sinPitch = Math.sin(Math.toRadians(rotationPitch));
            double cosPitch = Math.sqrt(1.0D - sinPitch * sinPitch);
            double lookX = -Math.sin(Math.toRadians(rotationYaw)) * cosPitch;
            double lookZ = Math.cos(Math.toRadians(rotationYaw)) * cosPitch;
            double horizontalLookLength = Math.sqrt(lookX * lookX + lookZ * lookZ);
            double horizontalSpeed = Math.sqrt(motionX * motionX + motionZ * motionZ);
            if (rotationPitch < 0.0F) {
                double lift = horizontalSpeed * -sinPitch * 0.04D;
                motionX += lookX * lift / horizontalLookLength;
                motionZ += lookZ * lift / horizontalLookLength;
            }
        }
    }
}
