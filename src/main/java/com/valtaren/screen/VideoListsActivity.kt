package com.valtaren.screen

class VideoListsActivity : BaseActivity() {
    companion object {
        const val VIDEO_ENTITY = "video_entity"
    }
}
