// Stand-in for the video library ffmpeglib (com.tool.ffmpeglib): a small working replacement that
// hands each command to Debian's ffmpeg in a child process.
package com.tool.ffmpeglib

import android.os.Handler
import android.os.Looper

object FFmpegCmd {
    /** Told on the main thread how a command ended. */
    interface OnCmdListener {
        fun onSuccess()
        fun onFailure(message: String)
    }

    /**
     * Runs `ffmpeg -y <args>` off the main thread; the last lines ffmpeg printed are the failure's
     * message.
     */
    @JvmStatic
    fun execute(args: Array<String>, listener: OnCmdListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                val process = ProcessBuilder(listOf("ffmpeg", "-y", "-hide_banner", "-loglevel", "error") + args)
                    .redirectErrorStream(true).start()
                val output = process.inputStream.bufferedReader().readText()
                if (process.waitFor() == 0) null else output.trim().lines().takeLast(3).joinToString("\n")
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
            main.post { if (result == null) listener.onSuccess() else listener.onFailure(result) }
        }.start()
    }
}
