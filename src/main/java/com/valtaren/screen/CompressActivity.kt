package com.valtaren.screen

class CompressActivity : BaseActivity()
