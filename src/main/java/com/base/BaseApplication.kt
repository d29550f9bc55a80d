package com.base

import android.app.Application
import com.utils.BaiDuLocationHelper

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        BaiDuLocationHelper.getInstance().init(this)
    }

    companion object {
        lateinit var app: BaseApplication
    }
}
