package com.valtaren.screen

class CropActivity : BaseActivity()
