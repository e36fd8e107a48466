/*
 * Creates module services lazily and caches them by name. Because queryModule is synchronized,
 * concurrent first calls for the same name share one instance.
 */
package com.galrero.platform;

import com.galrero.cloudModule.PbCloudService;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.tradeModule.PbTradeRequestService;

import java.util.HashMap;

/** The module registry: one instance per module name. */
public class PbPlatMainController {

    private static final PbPlatMainController INSTANCE = new PbPlatMainController();
    private final HashMap<String, Object> modules = new HashMap<String, Object>();

    public static PbPlatMainController getInstance() {
        return INSTANCE;
    }

    /** Sets out.mModuleObj to the module named name, or null for an unknown name. */
    public synchronized void queryModule(String name, int index, PbModuleObject out) {
        Object module = modules.get(name);
        if (module == null) {
            if ("PbModuleHQ".equals(name)) {
                module = new PbHQService();
            } else if ("PbModuleTrade".equals(name)) {
                module = new PbTradeRequestService();
            } else if ("PbModuleCloud".equals(name)) {
                module = new PbCloudService();
            }
            // Unknown names are not cached, so every call for them checks again.
            if (module != null) {
                modules.put(name, module);
            }
        }
        // out is written even when module is null, which overwrites any earlier value.
        out.mModuleObj = module;
    }
}
