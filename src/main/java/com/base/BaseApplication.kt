package com.base

import android.app.Application
import com.utils.BaiDuLocationHelper

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        BaiDuLocationHelper.getInstance().init(this)
    }
}
