/*
 * Reproduces the coremod's path outside the game: loadCoremod builds a LaunchClassLoader with
 * every transformer named by an FMLCorePlugin manifest attribute, and main reloads this class
 * through it so run executes against patched classes. run drives the mod lifecycle, one travel
 * step, both tick events and a NaN movement packet, printing motion after each stage and whether
 * the server handler disconnected or resynced. CoremodTest reuses loadCoremod the same way.
 */
package com.talnovio.example;

import com.talnovio.TalnoVio;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.client.CPacketPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Starts the mod as Forge and the game would: loads the coremod named by the FMLCorePlugin manifest attribute,
 * then, through its class loader, runs the mod's lifecycle and one player's tick.
 * Arguments: the player's pitch in degrees, then "elytra" or "walking".
 */
public class ElytraExample {

    public static void main(String[] args) throws Exception {
        // Calling run directly would use the system loader's unpatched classes. The cast to Object
        // passes args as the one parameter instead of spreading it as varargs.
        loadCoremod().loadClass(ElytraExample.class.getName()).getMethod("run", String[].class).invoke(null, (Object) args);
    }

    public static LaunchClassLoader loadCoremod() throws Exception {
        List<URL> classPath = new ArrayList<>();
        // The JVM class path becomes the loader's sources, so it finds and redefines the same
        // classes the system loader sees.
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(new File(path).toURI().toURL());
        }
        LaunchClassLoader loader = new LaunchClassLoader(classPath.toArray(new URL[0]));
        // Every manifest on the class path is read, since each jar or directory may declare its
        // own plugin; if none does, no transformers are registered and classes are defined
        // unchanged.
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String pluginClass = new Manifest(in).getMainAttributes().getValue("FMLCorePlugin");
                if (pluginClass != null) {
                    // The plugin is loaded and initialized through the coremod loader itself; its
                    // package is not among the loader's parent packages, so that loader defines
                    // it.
                    IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(pluginClass, true, loader).newInstance();
                    for (String transformer : plugin.getASMTransformerClass()) {
                        // Transformers run in registration order, each on the previous one's
                        // output.
                        loader.registerTransformer(transformer);
                    }
                }
            }
        }
        return loader;
    }

    public static void run(String[] args) {
        TalnoVio mod = new TalnoVio();
        ModMetadata metadata = new ModMetadata();
        // preInit then init, in Forge's order; the metadata printed below is whatever the mod
        // wrote into it during preInit.
        mod.preInit(new FMLPreInitializationEvent(metadata));
        mod.init(new FMLInitializationEvent());
        System.out.println(metadata.name + " " + metadata.version + ": " + metadata.description);

        EntityPlayer player = new EntityPlayer("Steve");
        // args[0] is the pitch in degrees and args[1] chooses elytra flight; fewer than two
        // arguments or a non-numeric pitch makes run throw, which main reports through the
        // reflective call.
        player.rotationPitch = Float.parseFloat(args[0]);
        player.elytraFlying = "elytra".equals(args[1]);
        player.posY = player.lastTickPosY = 100.0D;
        player.motionZ = 1.0D;
        player.travel(0.0F, 0.0F, 1.0F);
        System.out.println("After travel: motion " + player.motionX + ", " + player.motionY + ", " + player.motionZ);

        // These events reach ElytraTickHandler only if the mod registered it on the bus during
        // init; otherwise posting them changes nothing.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(player));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(player));
        System.out.println("After tick: motion " + player.motionX + ", " + player.motionY + ", " + player.motionZ
                + ", pitch " + player.rotationPitch);

        NetHandlerPlayServer connection = new NetHandlerPlayServer(player);
        // The NaN x makes the packet invalid; the output tells a disconnect apart from a resync,
        // which CoremodTest expects for an elytra flyer.
        connection.processPlayer(new CPacketPlayer(Double.NaN, 100.0D, 0.0D, 0.0F, player.rotationPitch));
        if (connection.disconnectReason != null) {
            System.out.println("Disconnected: " + connection.disconnectReason.getKey());
        } else {
            System.out.println("Resynced to " + Arrays.toString(connection.targetPos));
        }
    }
}
