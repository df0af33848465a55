/*
 * Turns the home screen's tool icons into entry points for media-editing screens. Every handler
 * except mergeVideo follows one pattern. It opens a PictureSelector gallery limited to one item,
 * converts each picked LocalMedia into a VideoEntity, and puts that list into a Bundle under
 * VideoListsActivity.VIDEO_ENTITY. It then starts the matching editing activity with those extras,
 * so each target screen reads its input from that one key. No state is kept between calls, and
 * each picker round trip is self-contained. A banner ad is placed once all icon listeners are set.
 */
package com.valtaren.screen.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaren.screen.AddMarkActivity
import com.valtaren.screen.ClipActivity
import com.valtaren.screen.CompressActivity
import com.valtaren.screen.CropActivity
import com.valtaren.screen.DelogoActivity
import com.valtaren.screen.DelogoImageActivity
import com.valtaren.screen.FilterActivity
import com.valtaren.screen.FormatActivity
import com.valtaren.screen.GifActivity
import com.valtaren.screen.ImageAddMarkActivity
import com.valtaren.screen.MultiReverseActivity
import com.valtaren.screen.R
import com.valtaren.screen.ReverseVideoActivity
import com.valtaren.screen.SpecSkillVideoActivity
import com.valtaren.screen.SpeedVideoActivity
import com.valtaren.screen.VideoListsActivity
import com.valtaren.screen.ad.AdSdk
import com.valtaren.screen.utils.GlideEngine
import com.tool.ffmpeglib.entity.VideoEntity

/**
 * Holds no fields, because every handler builds its own picker request and intent. Adding a tool
 * means writing one more method and wiring an icon to it in onViewCreated.
 */
class HomeFragment : Fragment() {

    /**
     * Only builds the view tree; all wiring waits for onViewCreated, when the view is known to
     * exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to
        // container itself. Attaching here as well would give the view two parents.
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Runs right after onCreateView returns, so every icon and the ad container looked up below
     * already exist in the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the same view passed in as the parameter and would throw
        // IllegalStateException only if no view existed, which cannot happen here. The first icon
        // starts the trim flow.
        requireView().findViewById<ImageView>(R.id.iv_tool1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clipVideo()
            }
        })
        // The second icon picks an image rather than a video and leads to ImageAddMarkActivity.
        requireView().findViewById<ImageView>(R.id.iv_tool2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addImageMark()
            }
        })
        // The third icon sends a single picked video to CompressActivity.
        requireView().findViewById<ImageView>(R.id.iv_tool3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                compressVideo()
            }
        })
        // The fourth icon skips the picker and opens the merge screen directly.
        requireView().findViewById<ImageView>(R.id.iv_tool4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mergeVideo()
            }
        })
        // The fifth icon sends a single picked video to FilterActivity.
        requireView().findViewById<ImageView>(R.id.iv_tool5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filterVideo()
            }
        })
        // The sixth icon sends a single picked video to CropActivity.
        requireView().findViewById<ImageView>(R.id.iv_tool6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cropVideo()
            }
        })
        // The seventh icon also calls mergeVideo, so the fourth and seventh icons lead to the same
        // screen. Changing what one of them does needs its own handler.
        requireView().findViewById<ImageView>(R.id.iv_tool7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mergeVideo()
            }
        })
        // The eighth icon sends a single picked video to MultiReverseActivity.
        requireView().findViewById<ImageView>(R.id.iv_tool8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                multiReverse()
            }
        })

        // Runs after all listeners are set, so the icons respond even if the banner call is slow.
        // The host activity and the ad_container FrameLayout go to the ad SDK, with the third
        // argument passed as true.
        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container), true)
    }

    /**
     * Follows the same picker flow as the other video tools but also stores type in the extras.
     * This lets the one SpecSkillVideoActivity screen receive a caller-chosen number alongside the
     * video list.
     */
    private fun addSkill(type: Int) {
        // Configures the gallery to list videos only, accept at most one pick, set a 3-second
        // minimum video length, turn off in-picker video preview and load thumbnails through
        // Glide. forResult hands the pick back to the callback below instead of to
        // onActivityResult.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Each LocalMedia becomes a VideoEntity built from its id narrowed with toInt(),
                // file name, realPath, duration, size and a true flag. If the id is a Long, a
                // value of 2147483648 becomes -2147483648 after toInt(). media!! throws
                // NullPointerException if the list holds a null entry.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    // Keeps the picker's order. With maxSelectNum(1), one picked clip gives a list
                    // of size 1. An empty result still reaches startActivity with an empty list.
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    // This key is written only here, so the other target screens never receive it.
                    bundle.putInt("data:skill_type", type)
                    // The target screen looks the list up under this same key.
                    // putParcelableArrayList compiles only because VideoEntity is Parcelable.
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    // putExtras copies the bundle's entries into the intent.
                    // Fragment.startActivity throws IllegalStateException if the fragment is no
                    // longer attached when the picker returns.
                    startActivity(Intent(activity, SpecSkillVideoActivity::class.java).apply { putExtras(bundle) })
                }

                // Cancelling leaves the user on the home screen. No intent is started, and nothing
                // needs undoing because nothing was stored before the pick.
                override fun onCancel() {

                }
            })
    }

    /**
     * Sends one picked video of at least 3 seconds to SpeedVideoActivity with only the list extra.
     */
    private fun speedVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Builds the same one-entry list as the other handlers; SpeedVideoActivity gets no
                // extra beyond VIDEO_ENTITY.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    // The intent is built from activity, the host this fragment is attached to
                    // when the callback fires.
                    startActivity(Intent(activity, SpeedVideoActivity::class.java).apply { putExtras(bundle) })
                }

                // Cancelling the picker starts no conversion screen.
                override fun onCancel() {

                }
            })
    }

    /**
     * Sends one picked video to FormatActivity, using the same picker limits as the other video
     * tools.
     */
    private fun formatVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The mapping here matches the other handlers field for field, so FormatActivity
                // reads the same VideoEntity shape.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, FormatActivity::class.java).apply { putExtras(bundle) })
                }

                // Cancelling the picker leaves the home screen unchanged.
                override fun onCancel() {

                }
            })
    }

    /**
     * Sends one picked video to GifActivity. Videos under the 3-second minimum are not offered for
     * selection.
     */
    private fun toGif() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The list carries the video's duration and size as reported by the picker,
                // unchanged.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, GifActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from the third icon; sends one picked video to CompressActivity.
     */
    private fun compressVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The media's size value goes into the entity unchanged, so CompressActivity gets
                // the picker's reported size of the source.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, CompressActivity::class.java).apply { putExtras(bundle) })
                }

                // Cancelling the picker starts no compression screen.
                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from the eighth icon. It allows one pick even though the target is
     * MultiReverseActivity, so that screen receives a list of at most one entry from here.
     */
    private fun multiReverse() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Same conversion as the other handlers; the list type stays ArrayList because
                // putParcelableArrayList requires one.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, MultiReverseActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from the fifth icon; sends one picked video to FilterActivity.
     */
    private fun filterVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // realPath is passed as the entity's path, so FilterActivity gets the resolved
                // file path rather than a content URI field.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, FilterActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Sends one picked video to ReverseVideoActivity. Only the list extra is set.
     */
    private fun reverseVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The true flag is passed the same way as in every other handler here.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, ReverseVideoActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from the sixth icon; sends one picked video to CropActivity.
     */
    private fun cropVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Builds the single-entry list CropActivity reads under VIDEO_ENTITY.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, CropActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Restricts the gallery to images and still passes the pick as a VideoEntity under the video
     * list key. DelogoImageActivity therefore reads its input the same way the video screens do.
     */
    private fun delogoImage() {
        // ofImage() limits the listing to images. The two video options that follow stay in the
        // chain alongside it.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The picked image is wrapped exactly like a video, with the same id, name, path,
                // duration, size and true fields.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, DelogoImageActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Sends one picked video to DelogoActivity; its image counterpart is delogoImage.
     */
    private fun delogo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Same conversion as the other handlers, with the target reading VIDEO_ENTITY.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, DelogoActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from the second icon. It opens an image-only gallery without the duration and
     * preview options used by the video pickers.
     */
    private fun addImageMark() {
        // With no videoMinSecond call here, no length limit is set for this pick.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1) // 最大图片选择数量 int
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The picked image goes to ImageAddMarkActivity as a one-entry VideoEntity list
                // under the shared key.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, ImageAddMarkActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * The video counterpart of addImageMark. It sends one picked video of at least 3 seconds to
     * AddMarkActivity.
     */
    private fun addVideoMark() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Same field mapping as the other video handlers.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    startActivity(Intent(activity, AddMarkActivity::class.java).apply { putExtras(bundle) })
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Reached from both the fourth and the seventh icon. MergeVideoActivity has no import, so it
     * resolves from this file's own package.
     */
    private fun mergeVideo() {
        // Builds the intent from context rather than activity and attaches no extras. The merge
        // screen therefore receives no pre-picked media from here.
        startActivity(Intent(context, MergeVideoActivity::class.java))
    }

    /**
     * Reached from the first icon; sends one picked video to ClipActivity.
     */
    private fun clipVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1) // 最大图片选择数量 int
            .videoMinSecond(3)
            .isPreviewVideo(false)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The result is converted into the same VideoEntity list as every other picker
                // handler, keyed by VideoListsActivity.VIDEO_ENTITY.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    val videoList = ArrayList<VideoEntity>()
                    for (media in result) {
                        videoList.add(
                            VideoEntity(
                                media!!.id.toInt(),
                                media.fileName,
                                media.realPath,
                                media.duration,
                                media.size,
                                true
                            )
                        )
                    }
                    val bundle = Bundle()
                    bundle.putParcelableArrayList(VideoListsActivity.VIDEO_ENTITY, videoList)
                    // ClipActivity is started only after the list is fully built, so it always
                    // sees the complete selection.
                    startActivity(Intent(activity, ClipActivity::class.java).apply { putExtras(bundle) })
                }

                // Cancelling the picker leaves the home screen as it was.
                override fun onCancel() {

                }
            })
    }
}
