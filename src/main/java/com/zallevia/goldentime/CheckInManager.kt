/*
 * Keeps the check-in calendar state fetched from the server and claims the reward for the current
 * day. loadCheckInList fills the shared fields: the page days, the coin and cash totals, the
 * current and next day, the checked count and the visible window of days. claimReward then reads
 * currentDay and marks it claimed on success. It relies on loadCheckInList having run first;
 * otherwise it sends the day of a default CheckInData.
 */
package com.zallevia.goldentime

import android.content.Context
import com.zallevia.goldentime.common.bean.CheckInBean
import com.zallevia.goldentime.common.bean.CheckInBean.CheckInData
import com.zallevia.goldentime.common.http.ApiException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.TimeZone

class CheckInManager {
    fun interface CheckInCallback { fun onCheck(bean: CheckInBean) }
    var checkedCount = 0
    var currentDay = CheckInData()
    var pageDays: List<CheckInData> = ArrayList()
    var nextDay = CheckInData()
    var checkInDays: List<CheckInData> = ArrayList()
    var totalCoin = 0L
    var totalCash = 0
    fun claimReward(context: Context?, onClaimed: Runnable?) {
        val params = LinkedHashMap<String, Any>()
        params["day"] = currentDay.day
        ApiManager.getApiService().checkInReward(params).setContext(context).setOnSuccess {
            // The load loop counts status 2 as checked, so this keeps checkedCount consistent
            // until the next reload.
            currentDay.status = 2
            checkedCount++
            AnalyticsReporter.trackThirdPartyEvent("checkin_succeed")
            UserStatusManager.getInstance().setCoin(it.coin)
            onClaimed?.run()
        }.execute()
    }

    fun loadCheckInList(callback: CheckInCallback?, onError: Consumer<ApiException>, onFinally: Action) {
        val params = LinkedHashMap<String, Any>()
        val zone = TimeZone.getDefault()
        // The raw offset is in milliseconds and ignores daylight saving.
        params["user_time_zone"] = zone.rawOffset
        ApiManager.getApiService().checkInList(params).setOnSuccess {
            pageDays = it.list
            totalCoin = 0
            totalCash = 0
            pageDays.forEach {
                totalCoin += (it.coin + it.extra_coin)
                totalCash += it.extra_cash
            }
            // the first day not yet checked in; when every day is done, the last one
            var todayIndex = pageDays.indexOfFirst { it.status == 0 }
            if (todayIndex < 0) {
                todayIndex = pageDays.size
            }
            // When day one is unchecked, index 0 becomes 1, so the one-based lookup below picks
            // the first day.
            if (todayIndex == 0) {
                todayIndex = 1
            }
            // todayIndex is one-based here; an empty list leaves the current and next day as they are.
            if (pageDays.isNotEmpty()) {
                currentDay = pageDays[todayIndex - 1]
                // After the last day, the next day wraps around to the first.
                nextDay = if (todayIndex < pageDays.size) {
                    pageDays[todayIndex]
                } else {
                    pageDays[0]
                }
            }
            var checked = 0
            pageDays.forEach {
                if (it.status == 2) {
                    checked++
                }
            }
            checkedCount = checked
            // days are shown in pages of eight
            val startIndex = (todayIndex - 1) / 8 * 8
            var endIndex = startIndex + 8
            if (endIndex >= pageDays.size) {
                endIndex = pageDays.size
            }
            checkInDays = pageDays.subList(startIndex, endIndex)
            callback?.onCheck(it)
        }
            .setOnError(onError)
            .setOnComplete(onFinally).execute()
    }
}
