// Stand-in for the video library ffmpeglib (com.tool.ffmpeglib): a small working replacement.
package com.tool.ffmpeglib.entity

import android.os.Parcel
import android.os.Parcelable

/** A video picked or listed for the tools: duration in ms, size in bytes. */
class VideoEntity(
    var id: Int,
    var name: String?,
    var videoPath: String?,
    var videoDuration: Long,
    var videoSize: Long,
    var isSelect: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(videoPath)
        dest.writeLong(videoDuration)
        dest.writeLong(videoSize)
        dest.writeInt(if (isSelect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoEntity> {
            override fun createFromParcel(source: Parcel) = VideoEntity(
                source.readInt(), source.readString(), source.readString(),
                source.readLong(), source.readLong(), source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoEntity>(size)
        }
    }
}
