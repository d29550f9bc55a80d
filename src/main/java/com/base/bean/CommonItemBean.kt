/*
 * Nullable bean for one clickable entry: title, image, and its click class, url and param.
 */
package com.base.bean

class CommonItemBean { var title: String? = null; var image: String? = null; var clickClass: String? = null; var clickUrl: String? = null; var clickParam: String? = null }
