package com.valtaren.screen

class ImageAddMarkActivity : BaseActivity()
