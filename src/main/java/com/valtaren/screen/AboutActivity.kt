package com.valtaren.screen

class AboutActivity : BaseActivity()
