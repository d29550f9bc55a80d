/*
 * A station's seq and url, both empty until set.
 */
package com.wellarex.bean

class KuaiDianInfoBean {
    var seq = ""
    var url = ""
}
