package com.landalix.bean

/**
 * An oil type (oil_no, oil_name) and, in the station list, a station's price of that type.
 */
class OilListItemBean {
    var oil_no: String? = null
    var oil_name: String? = null
    var gas_name = ""
    var address = ""
    var price = ""
    var distance = 0.0
}
