package com.taokeshop.activity

import com.bralevo.wongxd.AtyContainer

/** The goods of the tag or cid extra. */
class CommodityListActivity : AtyContainer()
