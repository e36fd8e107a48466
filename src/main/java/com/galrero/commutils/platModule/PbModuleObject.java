package com.galrero.commutils.platModule;

/** Holder that PbPlatMainController.queryModule fills with a module instance. */
public class PbModuleObject {
    public Object mModuleObj;
}
