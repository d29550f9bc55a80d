/*
 * One station row; its text fields start empty and its numbers at zero.
 */
package com.wellarex.bean

class KuaiDianListBean {
    var stationId = ""
    var stationName = ""
    var address = ""
    var stationLng = 0.0
    var stationLat = 0.0
    var distance = 0.0
}
