/*
 * Runs as a WorkManager job that forwards the "action" input string to
 * GoldenTimePush.onPushReceived, as LocalPushReceiver does, then always reports success.
 */
package com.zallevia.goldentime.notification

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.zallevia.goldentime.GoldenTimePush

class LocalPushWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val action = workerParams.inputData.getString("action")

    override fun doWork(): Result {
        GoldenTimePush.onPushReceived(action ?: "")
        return Result.success()
    }

}
