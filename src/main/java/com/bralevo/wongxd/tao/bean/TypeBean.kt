/*
 * Category reply: errcode, errmsg, and a list of cid, name and image.
 */
package com.bralevo.wongxd.tao.bean

class TypeBean {
    var errcode = 0; var errmsg = ""; var data = listOf<DataBean>()

    class DataBean { var cid = ""; var class_name = ""; var img = "" }
}
