/*
 * Beans for a home page reply: banners, a led text, top buttons, goods items and main banners.
 * Each clickable entry carries a click class, url and param, and each field starts empty.
 */
package com.bralevo.data.bean

import com.taokeshop.bean.ItemsBean

class GetMainBean { var banner = listOf<BannerBean>(); var led = ""; var top_btn = listOf<TopBtnBean>(); var items = listOf<ItemsBean>(); var main_banner = listOf<MainBannerBean>() }

class BannerBean { var pic = ""; var label = ""; var click_class = ""; var url = ""; var click_param = "" }

class TopBtnBean { var btn_img = ""; var btn_label = ""; var click_class = ""; var click_url = ""; var click_param = "" }

class MainBannerBean { var img = ""; var label = ""; var click_class = ""; var click_url = ""; var click_param = "" }
