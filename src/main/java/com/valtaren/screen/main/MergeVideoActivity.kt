package com.valtaren.screen.main

import com.valtaren.screen.BaseActivity

class MergeVideoActivity : BaseActivity()
