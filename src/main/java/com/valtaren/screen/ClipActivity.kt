package com.valtaren.screen

class ClipActivity : BaseActivity()
