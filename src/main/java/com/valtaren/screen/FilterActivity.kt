package com.valtaren.screen

/** Colour filters: black and white, sepia, negative. */
class FilterActivity : ChoiceToolActivity(
    "视频滤镜",
    mapOf("黑白" to listOf("-vf", "hue=s=0"),
        "怀旧" to listOf("-vf", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
        "负片" to listOf("-vf", "negate"))
)
