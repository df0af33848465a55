package com.valtaren.screen

class FeedbackActivity : BaseActivity()
