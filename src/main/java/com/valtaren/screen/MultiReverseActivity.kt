package com.valtaren.screen

class MultiReverseActivity : BaseActivity()
