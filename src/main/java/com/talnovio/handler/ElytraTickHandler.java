/*
 * Hands the entity from each player tick and each living update to ElytraHooks.sanitizeEntity; a
 * player raises both events, as ElytraExample posts them, so it is sanitized twice per tick.
 */
package com.talnovio.handler;

import com.talnovio.core.ElytraHooks;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ElytraTickHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        ElytraHooks.sanitizeEntity(event.player);
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        ElytraHooks.sanitizeEntity(event.getEntityLiving());
    }
}
