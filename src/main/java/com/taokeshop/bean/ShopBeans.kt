/*
 * Plain mutable records for one goods item, a page of goods items and a pop-up; every field starts
 * as an empty string, zero or an empty list.
 */
package com.taokeshop.bean

/** One goods record; item_type 0 淘宝, 1 天猫, 2 京东, 3 拼多多. */
class ItemsBean { var item_id = ""; var title = ""; var master_image = ""; var item_type = 0; var old_price = ""; var price = ""; var coupon_price = ""; var sales = 0 }

class NewResultsBean { var item = listOf<ItemsBean>() }

class PopBean { var pop_mode = ""; var content = ""; var pic = ""; var url = ""; var url_mode = ""; var click_param = ""; var label = ""; var clipboard = "" }
