package com.valtaren.screen

class WebPage : BaseActivity()
