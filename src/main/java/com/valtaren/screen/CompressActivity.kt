package com.valtaren.screen

/** Re-encodes the video at the chosen quality: a higher crf gives a smaller file. */
class CompressActivity : ChoiceToolActivity(
    "视频压缩",
    mapOf("高" to 23, "中" to 28, "低" to 35).mapValues { listOf("-c:v", "libx264", "-crf", "${it.value}") }
)
