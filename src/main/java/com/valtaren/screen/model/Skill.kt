package com.valtaren.screen.model

/** One tip of the news tab. */
class Skill(var title: String, var link: String, var time: String?, var cover: String?)
