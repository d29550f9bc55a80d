/*
 * Holds one shared instance whose screenData is ScreenUtility's shared instance.
 */
package com.bralevo.data

import com.bralevo.lib.util.ScreenUtility

class GlobalData {
    @JvmField val screenData = ScreenUtility.instance

    companion object {
        @JvmStatic val instance = GlobalData()
    }
}
