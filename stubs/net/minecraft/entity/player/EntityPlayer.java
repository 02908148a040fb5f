// Stand-in for Minecraft 1.12.2's player entity: a living entity with a name.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;

public class EntityPlayer extends EntityLivingBase {
    private final String name;

    public EntityPlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
