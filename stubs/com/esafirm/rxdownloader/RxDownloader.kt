// Stand-in for the RxDownloader library (com.esafirm.rxdownloader), which is not on Maven Central.
// download() hands the request to the system DownloadManager and, when the DownloadManager announces that
// this download is complete, emits the downloaded file's local URI and completes (or fails, when the
// DownloadManager reports the download as failed).
package com.esafirm.rxdownloader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class RxDownloader(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private val manager = this.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun download(request: DownloadManager.Request): Observable<String> = Observable.create { emitter ->
        var id = -1L
        val registered = AtomicBoolean(true)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
                try {
                    emitter.onNext(localUriOf(id))
                    emitter.onComplete()
                } catch (e: IOException) {
                    emitter.onError(e)
                }
            }
        }
        emitter.setCancellable {
            if (registered.getAndSet(false)) context.unregisterReceiver(receiver)
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The completion broadcast comes from the system's download provider, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        else context.registerReceiver(receiver, filter)
        id = manager.enqueue(request)
    }

    /** Any state but FAILED counts as done once the completion broadcast has come. */
    private fun localUriOf(id: Long): String =
        manager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (cursor == null || !cursor.moveToFirst()) throw IOException("Download $id is unknown to the DownloadManager")
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (status == DownloadManager.STATUS_FAILED) {
                val reason = runCatching { cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)) }.getOrNull()
                throw IOException("Download $id failed (reason $reason)")
            }
            cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                ?: throw IOException("Download $id has no local file")
        }
}
