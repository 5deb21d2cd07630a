/*
 * Replacement for the SDK's permission result listener.
 */
package com.misarel.hei.android.permissions;

import java.util.List;

public interface OnPermission {
    /** Granted permissions; all is true when every asked permission was granted. */
    void hasPermission(List<String> granted, boolean all);

    /** Denied permissions; never is true when one of them may no longer be asked for. */
    void noPermission(List<String> denied, boolean never);
}
