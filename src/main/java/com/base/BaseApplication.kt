/*
 * Stores the running application in app during onCreate, for code without a Context.
 */
package com.base

import android.app.Application

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        /**
         * Reading app before onCreate has run throws, because the property is lateinit.
         */
        lateinit var app: BaseApplication
    }
}
