/*
 * Holds the backend ConfigBean for the process and performs logout. Logout clears the global
 * account fields, then calls AdManager with the facade's current Activity.
 */
package com.telvirio.plugin.manager;

import com.telvirio.TelviRio;
import com.telvirio.global.ConfigStore;
import com.telvirio.protocol.bean.ConfigBean;

public class SDKManager {
    private static final SDKManager instance = new SDKManager();
    private ConfigBean configBean;

    public static SDKManager getInstance() {
        return instance;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * 退出当前账号
     */
    public void sdkLogout() {
        ConfigStore.clear();
        // Runs after the clear, so the account fields are already empty when AdManager.logout is
        // called.
        AdManager.getInstance().logout(TelviRio.getInstance().getActivity());
    }
}
