/*
 * Single-field bean whose reserve_url starts as an empty string.
 */
package com.landalix.bean

class HomeBean {
    var reserve_url = ""
}
