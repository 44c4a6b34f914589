/*
 * Callback with two outcomes and untyped arguments. OtherLoginManager passes different argument
 * lists for each login type.
 */
package com.telvirio.listener;

public interface BKArgsListener {
    void onSuccess(Object... msg);

    void onFail(Object... msg);
}
