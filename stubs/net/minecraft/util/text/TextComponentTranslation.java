// Stand-in for Minecraft 1.12.2's translated chat text: only its translation key.
package net.minecraft.util.text;

public class TextComponentTranslation {
    private final String key;

    public TextComponentTranslation(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
