/*
 * Gson fills inform from the reply JSON. The tests send it in the pay report reply.
 */
package com.telvirio.protocol.bean;

public class AdBean {
    /**
     * 是否上报 purchase_sev
     */
    private boolean inform;

    public boolean isInform() {
        return inform;
    }
}
