package com.galrero.pbmobile.component;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

/** Loads the quote component (connects the quote module) and prepares its data. */
public class HqComponentManager {

    private static final HqComponentManager INSTANCE = new HqComponentManager();

    public static HqComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the quote module, with the HQ user of PbGlobalData.setHQUserInfo when withCredentials,
     * else as visitor. The module answers with its connection status. -1 when the module is missing.
     */
    public int loadHQComponent(boolean withCredentials) {
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        if (module.mModuleObj == null) {
            return -1;
        }
        PbGlobalData global = PbGlobalData.getInstance();
        return ((PbHQService) module.mModuleObj).HQConnect(withCredentials ? global.getHQUserName() : null,
                withCredentials ? global.getHQPwd() : null);
    }

    /** Nothing here waits on the data: the startup page goes on by itself. */
    public void notifyDataReady(boolean ready) {
    }

    /** Empties the quote data so the queries that follow load it afresh. */
    public void prepareHQData() {
        PbHQDataManager.getInstance().clear();
    }

    /** The user's own data (the watch list) is kept in the preferences and read where it is used. */
    public void prepareUserData() {
    }

    /** Whether the settings require registration and no sign-in is stored yet. */
    public boolean isRegLoginEnabled() {
        return PbGlobalData.getInstance().isNeedRegister() && PbGlobalData.getInstance().getCloudCertifyTokenInfo() == null;
    }

    /** Opens the register (sign-in) page. */
    public void showRegLogin(boolean flag) {
        H5Launcher.open(AppHolder.getInstance().getContext(), "/reg/index.html");
    }
}
