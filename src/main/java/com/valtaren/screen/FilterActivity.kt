package com.valtaren.screen

class FilterActivity : BaseActivity()
