// Stand-in for XXPermissions' OnPermission, which no registry serves: receives granted and denied
// permissions.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
