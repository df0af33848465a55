package com.valtaren.screen

class VideoPlayActivity : BaseActivity()
