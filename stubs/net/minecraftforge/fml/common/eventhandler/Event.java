// Stand-in for Forge 1.12.2's base event class.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
}
