/*
 * Names TalnoVioTransformer as the coremod's single class transformer, which the loader
 * instantiates and runs over each class it defines; the other hooks return null or ignore their
 * data map, adding nothing else.
 */
package com.talnovio.core;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public class TalnoVioLoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        return new String[]{TalnoVioTransformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
