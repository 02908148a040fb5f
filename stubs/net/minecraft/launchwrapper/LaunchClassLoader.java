// Stand-in for LaunchWrapper's LaunchClassLoader: defines each class found in its URLs after passing
// its bytes through every registered transformer, and leaves the launcher's own packages to its parent.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    private static final String[] PARENT_PACKAGES = {"java.", "net.minecraft.launchwrapper.",
            "net.minecraftforge.fml.relauncher.", "org.objectweb.asm.", "org.apache.logging."};

    private final List<IClassTransformer> transformers = new ArrayList<>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    /**
     * LaunchWrapper's registerTransformer catches and logs a transformer that fails to load; this
     * stub lets the reflective exception escape to the caller.
     */
    public void registerTransformer(String className) throws ReflectiveOperationException {
        transformers.add((IClassTransformer) loadClass(className).newInstance());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            for (String prefix : PARENT_PACKAGES) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
            URL resource = findResource(name.replace('.', '/') + ".class");
            if (resource == null) {
                return super.loadClass(name, resolve);
            }
            byte[] bytes;
            try (InputStream in = resource.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            for (IClassTransformer transformer : transformers) {
                bytes = transformer.transform(name, name, bytes);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
