/*
 * Binds a stack of scratch cards held in data, where the last element is the top card the user can
 * scratch and earlier elements lie underneath it. Each bind loads the card's cover, requests its
 * reward grid once through postReward, and, for the top row, attaches the one shared
 * ScratchController. The first scratch progress posts status USED through sendEvent and reaching
 * the completion threshold posts FINISHED, with the two server replies kept in order through
 * mScratchState and cardState. A FINISHED reply leads to showResult and the shared
 * RewardResultDialog, whose dismissal animates the top card away, removes it from data and resets
 * the per-card state. Preference counters decide when the top card sits behind a rewarded-ad
 * unlock mask and how many discards remain; destroy releases the controller.
 */
package com.zallevia.goldentime.ui.main

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zallevia.goldentime.BannerSize
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.ApiManager
import com.zallevia.goldentime.AppContext
import com.zallevia.goldentime.ConfigManager
import com.zallevia.goldentime.CurrencyFormatter
import com.zallevia.goldentime.DebugLog
import com.bumptech.glide.Glide
import com.zallevia.goldentime.ImageLoaderManager
import com.bumptech.glide.request.target.ImageViewTarget
import com.zallevia.goldentime.LuckyDiscardDialog
import com.zallevia.goldentime.NativeAdDisplay
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.RewardAdLoader
import com.zallevia.goldentime.RewardResultDialog
import com.zallevia.goldentime.ScratchController
import com.zallevia.goldentime.ScratchListeners
import com.zallevia.goldentime.SoundPlayer
import com.zallevia.goldentime.StringUtils
import com.zallevia.goldentime.TimeUtils
import com.zallevia.goldentime.ToastUtils
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.setVisible
import com.zallevia.goldentime.common.bean.CardStateBean
import com.zallevia.goldentime.common.bean.HomeDataBean
import com.zallevia.goldentime.common.bean.RewardBean
import com.zallevia.goldentime.scratchoff.views.ScratchableLinearLayout
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.ui.common.dialog.ShardTaskRewardDialog
import com.zallevia.goldentime.widget.CustomImageView
import com.zallevia.goldentime.widget.LuckyTextView

import java.util.WeakHashMap

class ScratchAdapter(var data: MutableList<HomeDataBean.CardDataBean>) : RecyclerView.Adapter<ScratchAdapter.ViewHolder>() {

    /**
     * One controller serves every row; updateScratchListener reconfigures it and attaches it to
     * whichever holder is bound at the top position.
     */
    private val mScratchController = ScratchController(AppContext.getApplication())
    /**
     * True once USED has been posted for the current top card, so later progress events post
     * nothing; reset to false when the result dialog is dismissed.
     */
    private var mCardUsed: Boolean = false
    /**
     * Local scratch progress for the current top card: 0 before scratching, USED after the first
     * progress event, FINISHED after the completion callback.
     */
    private var mScratchState: Int = 0
    /**
     * Last status the server returned from setResult; overwritten by every reply and reset to 0 on
     * dismissal.
     */
    private var cardState: Int = 0
    /**
     * Created on the first bind and reused for every result and double-reward display, so its
     * callback is replaced each time it is shown.
     */
    private var resultDialog: RewardResultDialog? = null
    /**
     * Created lazily on the first non-empty bind; stays null when the row's context is not a
     * BaseActivity, which turns off the unlock mask and the ad actions.
     */
    private var unlockAdLoader: RewardAdLoader? = null
    /**
     * Mirrors the scratchUnlockCount preference; reloaded on each bind and incremented when a
     * result dialog is shown.
     */
    private var scratchUnlockCount: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The same layout serves both empty and real cards; onBindViewHolder switches between its
        // empty view and rl_nine_layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_scratch_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = data[position]

        // The dialog is built from the first bound row's context with an unchecked cast, so that
        // context must be a BaseActivity; showAd is called only on this first pass.
        if (resultDialog == null) {
            NativeAdDisplay.showAd(
                null,
                BannerSize.MEDIUM_RECTANGLE,
                "result_native",
                "Result_Native", "ScratchResult"
            )
            resultDialog = RewardResultDialog(holder.itemView.context as BaseActivity, "scratch")
        }

        // A card_type 3 row only swaps in the empty view; none of the rest of the bind runs for
        // it, so it never requests a reward or gets the scratch controller.
        if (card.card_type == 3) {
            // 无刮刮卡展示
            holder.itemView.findViewById<LinearLayout>(R.id.ll_no_card_empty_view)!!.visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_nine_layout)!!.visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_no_card_empty_view)!!.visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_nine_layout)!!.visibility = View.VISIBLE

            // The cover loads into the scratch_mask image; when the drawable is set, the scratch
            // layer is rebuilt over it so the grid stays hidden until scratched.
            holder.itemView.let { Glide.with(it) }
                .load(card.cover.url)
                .placeholder(R.mipmap.img_mask)
                .error(R.mipmap.img_mask)
                .into(object : ImageViewTarget<Drawable>(holder.itemView.findViewById<ImageView>(R.id.scratch_mask)!!) {
                    override fun setResource(resource: Drawable?) {
                        setDrawable(resource)
                        // The overlay is rebuilt when the cover drawable arrives; the top card
                        // is also covered again when the scratch controller attaches to it.
                        holder.itemView.findViewById<ScratchableLinearLayout>(R.id.scratch_view)!!.resetOverlay()
                    }
                })


            // Lazy initialization of unlockAdLoader
            if (unlockAdLoader == null) {
                unlockAdLoader =
                    (holder.itemView.context as? BaseActivity)?.let {
                        RewardAdLoader(it, "game_reward", "ScratchUnlock").also { loader ->
                            loader.loadAd()
                        }
                    }

            }
            // Read fresh on every bind so the value matches what the ad, discard and result paths
            // have written to preferences since the last bind.
            scratchUnlockCount = PreferenceStore.getInstance().getInt("scratchUnlockCount", 0)
            val unlockAdCount = ConfigManager.getInstance().appConfig.scratch.unlock_ad_count
            // Ad unlock logic
            if (position == itemCount - 1 && (scratchUnlockCount + 1 >= unlockAdCount) && (unlockAdLoader != null) && unlockAdLoader!!.isAdReady) {
                holder.itemView.findViewById<LinearLayout>(R.id.adMask)!!.visibility = View.VISIBLE
                AnalyticsReporter.trackBasicEvent("ScratchUnlock")

                // Declared var because the discard action below increments it before writing it
                // back.
                var discardCount = getDiscardCount()
                // With DISCARD_LIMIT 2, a count of 2 hides the discard button; counts 0 and 1 show
                // it with the used and allowed numbers.
                if (discardCount >= DISCARD_LIMIT) {
                    holder.itemView.findViewById<TextView>(R.id.discardButton)!!.visibility = View.GONE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.discardButton)!!.visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.discardButton)!!.text =
                        holder.itemView.context.getString(R.string.discard_d, discardCount, DISCARD_LIMIT)
                }

                holder.itemView.findViewById<LinearLayout>(R.id.adButton)!!.setOnClickListener {
                    // Only onReady acts: it zeroes the unlock counter and rebinds this row, so the
                    // mask check fails on the next bind unless unlock_ad_count is 1 or less.
                    unlockAdLoader?.show(
                        object : RewardAdLoader.RewardAdCallback {
                            override fun onReady() {
                                PreferenceStore.getInstance().putInt("scratchUnlockCount", 0)
                                notifyItemChanged(position)
                            }

                            override fun onFailed() {
                            }
                        }
                    )
                    // Tracked on every click, whatever the ad outcome.
                    AnalyticsReporter.trackPlainEvent("ScratchUnlock", "ga_gamecard_unlock")
                }

                holder.itemView.findViewById<TextView>(R.id.discardButton)!!.setOnClickListener {
                    // The dialog offers either the same ad unlock as adButton or spending one
                    // discard.
                    val dialog = LuckyDiscardDialog(holder.itemView.context)
                    dialog.adAction = {
                        unlockAdLoader?.show(
                            object : RewardAdLoader.RewardAdCallback {
                                override fun onReady() {
                                    PreferenceStore.getInstance().putInt("scratchUnlockCount", 0)
                                    notifyItemChanged(position)
                                }

                                override fun onFailed() {
                                }
                            }
                        )
                        AnalyticsReporter.trackPlainEvent("ScratchDiscard", "ga_card_WatchVideo")
                    }
                    // The preference writes happen only after the slide-out animation ends, so a
                    // dismissed dialog without a finished animation changes nothing.
                    dialog.discardAction = {
                        cardAnim(holder.itemView) {
                            // Stores the incremented count together with the time, which
                            // getDiscardCount later compares against the current time.
                            PreferenceStore.getInstance().putInt("scratchDiscardCount", ++discardCount)
                            PreferenceStore.getInstance().putLong("lastScratchDiscardTime", System.currentTimeMillis())
                            PreferenceStore.getInstance().putInt("scratchUnlockCount", 0)
                            holder.itemView.setVisible(false)
                            // Moves the top card to index 1 rather than deleting it. Example: [A,
                            // B, C, D] with D on top becomes [A, D, B, C], so C becomes the top
                            // card.
                            val lastItem = data.removeAt(itemCount - 1)
                            data.add(1, lastItem)
                            // A full refresh is needed because every position's depth, background
                            // and mask state changes after the move.
                            this.notifyDataSetChanged()
                        }
                        AnalyticsReporter.trackPlainEvent("ScratchDiscard", "ga_card_UseChance")
                    }
                    dialog.show()
                    AnalyticsReporter.trackPlainEvent("ScratchUnlock", "ga_gamecard_discard")
                }

            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.adMask)!!.visibility = View.GONE
            }

            // Each bind starts from a cleared scratch layer; the cover load or the controller
            // attach covers it again.
            holder.itemView.findViewById<ScratchableLinearLayout>(R.id.scratch_view)!!.clearOverlay()

            // requestingReward blocks duplicate postReward calls while one is in flight. setOnComplete
            // clears it. If the call fails, rewardBean stays null, so a refresh rebind requests
            // again.
            if (card.rewardBean == null && !card.requestingReward) {
                // 每个刮刮卡的收益只请求一次
                card.requestingReward = true
                // The request keys are the card's identifiers plus its generation timestamp, sent
                // as ts.
                ApiManager.getApiService().postReward(WeakHashMap<String, Any>().apply {
                    put("card_id", card.card_id)
                    put("ts", card.card_generate_ts)
                    put("ui_id", card.ui_id)
                    put("unique_id", card.unique_id)
                }).setOnSuccess {
                    // Stored on the card that asked, wherever it now is. Only the top card is filled
                    // immediately, when its row is shown; other cards get their grid through the
                    // rewardBean check on their next bind.
                    card.rewardBean = it
                    // The row is looked up again through the RecyclerView because this holder may
                    // have been rebound to another card by the time the reply arrives.
                    val recyclerView = holder.itemView.parent as? RecyclerView
                    if (data.indexOf(card) == itemCount - 1) {
                        (recyclerView?.findViewHolderForAdapterPosition(itemCount - 1) as? ViewHolder)?.let { top -> onBindRewardData(top) }
                    }
                }.setOnError {
                    // The retry listener hides the refresh view and rebinds the row at its current
                    // position, which starts the request again while rewardBean is still null.
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.setOnRefreshListener(
                        object : ScratchRefreshView.OnRefreshListener {
                            override fun onRefresh() {
                                holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.hide()
                                notifyItemChanged(holder.adapterPosition)
                            }
                        }
                    )
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.show()
                }.setOnComplete {
                    card.requestingReward = false
                }.execute()
            }

            // Rows hidden by cardAnim are recycled holders, so visibility is restored on every
            // bind.
            holder.itemView.setVisible(true)
            holder.itemView.let { Glide.with(it) }.load(card.match_element.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.matchIcon)!!)

            // reward_cash_num is shown divided by 100. Example: 250 is formatted from 2.5 with the
            // cash icon; when it is 0 the coin count is shown with the coin icon instead.
            if (card.reward_cash_num > 0) {
                holder.itemView.findViewById<LuckyTextView>(R.id.coinView)!!
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0)
                holder.itemView.findViewById<LuckyTextView>(R.id.coinView)!!.text =
                    CurrencyFormatter.formatCurrency(card.reward_cash_num / 100.0)
            } else {
                holder.itemView.findViewById<LuckyTextView>(R.id.coinView)!!
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0)
                holder.itemView.findViewById<LuckyTextView>(R.id.coinView)!!.text =
                    CurrencyFormatter.formatNumber(card.reward_coin_num.toLong())
            }
            // The grid is filled only once the reward has arrived; before that the cells keep
            // whatever the layout or a previous bind left.
            if (card.rewardBean != null) {
                onBindRewardData(holder)
            }
            // index counts from the top of the stack. Example: with 5 cards, position 4 gives
            // index 1 (top card) and position 1 gives index 4; index 4 and deeper share one
            // background color.
            val index = itemCount - position
            if (index == 1) {
                holder.itemView.findViewById<LinearLayout>(R.id.colorBg)!!.setBackgroundColor(0xFFFFFFFF.toInt())
            } else if (index == 2) {
                holder.itemView.findViewById<LinearLayout>(R.id.colorBg)!!.setBackgroundColor(0xFFDBDBDB.toInt())
            } else if (index == 3) {
                holder.itemView.findViewById<LinearLayout>(R.id.colorBg)!!.setBackgroundColor(0xFF797878.toInt())
            } else if (index == 4) {
                holder.itemView.findViewById<LinearLayout>(R.id.colorBg)!!.setBackgroundColor(0xFF101010.toInt())
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.colorBg)!!.setBackgroundColor(0xFF101010.toInt())
            }


            // Hidden first because holders are recycled; it is shown again only when an open
            // scratch shard task exists.
            holder.itemView.findViewById<TextView>(R.id.progressTextView)!!.visibility = View.GONE

            // Takes the first unrewarded task whose game is scratch and shows its progress as
            // count/max, for example 2/5.
            val currentShardTask = UserStatusManager.getInstance()
                .shard
                .task
                .values
                .find { it.game == "scratch" && !it.rewarded }

            if (currentShardTask != null) {
                holder.itemView.findViewById<TextView>(R.id.progressTextView)!!.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.progressTextView)!!.text =
                    currentShardTask.count.toString() + "/" + currentShardTask.max.toString()
            }
        }
    }

    /**
     * Fills the grid from card.rewardBean, so callers must check that it is set. Each cell loads
     * its element URL with a fallback icon picked by its 1-based index, is marked selected when
     * its URL equals the card's match element, and the bonus appears when it is zero or more. The
     * scratch controller is attached only for the top row.
     */
    private fun onBindRewardData(holder: ViewHolder) {
        // The card is taken by the holder's current position, not passed in, so the grid always
        // matches the card the holder now shows.
        val card = data[holder.adapterPosition]
        val elements: List<RewardBean.ElementBean> = card.rewardBean.obtainElements()
        var i = 0
        // Stops at the shorter of the element list and the eight image views; extra elements are
        // ignored and extra cells keep earlier content.
        while (i < elements.size && i < holder.nineImageViews.size) {
            val element: RewardBean.ElementBean = elements[i]
            val imageUrl: String = StringUtils.emptyIfNull(element.url)
            ImageLoaderManager.getInstance().load(
                imageUrl,
                holder.nineImageViews[i],
                CurrencyFormatter.getDetailIconRes(i + 1)
            )

            (holder.nineImageViews[i].parent as ViewGroup).isSelected = false
            if (element.url == card.match_element.url) {
                (holder.nineImageViews[i].parent as ViewGroup).isSelected = true
            }
            i++
        }
        if (card.rewardBean.bouns >= 0) {
            holder.itemView.findViewById<LuckyTextView>(R.id.tv_coin)!!.text =
                CurrencyFormatter.formatNumber(card.rewardBean.bouns.toLong())
            holder.itemView.findViewById<CustomImageView>(R.id.iv_coin)!!.setBackgroundResource(R.drawable.ic_coin_big)
        }

        // Only the top card receives the scratch listeners; cards underneath show their grid but
        // cannot be scratched.
        if (holder.adapterPosition == itemCount - 1) {
            updateScratchListener(card, holder)
        }
    }

    /**
     * Configures the shared controller for this card: the scratch is complete at 65% cleared, the
     * layer is then cleared entirely, and the eraser size is 40, passed with the application
     * context. It attaches scratch_view over rl_nine_layout, replacing the previous card's
     * listeners, which capture card and holder.
     */
    private fun updateScratchListener(card: HomeDataBean.CardDataBean, holder: ViewHolder) {
        DebugLog.log("scratchController init")
        mScratchController.setCompletePercent(0.65)
            .setClearWhenComplete(true)
            .setEnabled(true)
            .setEraserSize(AppContext.getApplication(), 40)
            .setProgressListener(object : ScratchListeners.ScratchProgressListener {
                override fun onProgress(percent: Double) {
                    if (!mCardUsed) {
                        // A positive state means this card's USED post already started, so a
                        // repeated progress event posts nothing.
                        if (mScratchState > 0) {
                            DebugLog.error(
                                "ScratchAdapter",
                                "scatch onAcrossHintView unquid: " + card.rewardBean.unique_id + " mScratchState:" + mScratchState + "  not post used status"
                            )
                            return
                        }

                        // 任务：开始游戏
                        AnalyticsReporter.trackPlainEvent("Scratch", "ga_game_play")

                        mScratchState = USED
                        DebugLog.error(
                            "ScratchAdapter",
                            "scatch onAcrossHintView unquid: " + card.rewardBean.unique_id + " mScratchState:" + mScratchState + " post used status"
                        )
                        // The server is told of USED on the first progress event, before
                        // completion is known.
                        sendEvent(card, holder, USED)
                        mCardUsed = true
                        // Removed so no further progress callbacks arrive for this card.
                        mScratchController.setProgressListener(null)
                    }
                }
            }).setOnCompleteListener(object : Runnable {
                override fun run() {
                    // A second completion callback for the same card does nothing, so FINISHED is
                    // posted at most once from here.
                    if (mScratchState == FINISHED) {
                        // 已完成
                        DebugLog.error(
                            "ScratchAdapter",
                            "scatch onCompleted unquid: " + card.rewardBean.unique_id + " mScratchState:" + mScratchState + "  not post finished status"
                        )
                        return
                    }
                    mScratchState = FINISHED
                    // Status 2 is posted here only if the server already confirmed status 1. If
                    // completion arrives before that reply, the status 1 success handler sends
                    // status 2 when it sees mScratchState == 2.
                    if (cardState == USED) {
                        DebugLog.error(
                            "ScratchAdapter",
                            "scatch onCompleted unquid: " + card.rewardBean.unique_id + " mScratchState:" + mScratchState + " cardState:" + cardState + "  post finished status"
                        )
                        sendEvent(card, holder, FINISHED)
                    }
                    mScratchController.setProgressListener(null)
                }
            }).attach(
                holder.itemView.findViewById(R.id.scratch_view),
                holder.itemView.findViewById(R.id.rl_nine_layout)
            )

        // When the unlock mask covers the top card, the scratch layer is cleared right after
        // attach.
        if (holder.itemView.findViewById<LinearLayout>(R.id.adMask)!!.visibility == View.VISIBLE) {
            DebugLog.debug("ScratchAdapter", "mScratchController disable")
            holder.itemView.findViewById<ScratchableLinearLayout>(R.id.scratch_view)!!.clearOverlay()
        }
    }

    /**
     * Posts status for the card's reward event; exceptions thrown while building or starting the
     * request are logged and swallowed, and the reply callbacks run later.
     */
    private fun sendEvent(cardDataBean: HomeDataBean.CardDataBean?, holder: ViewHolder, status: Int) {
        if (cardDataBean == null) return
        try {
            ApiManager.getApiService()
                .setResult(WeakHashMap<String, Any>().apply {
                    put("card_id", cardDataBean.card_id)
                    put("event_id", cardDataBean.rewardBean.event_id)
                    put("unique_id", cardDataBean.rewardBean.unique_id)
                    put("status", status)
                }).setOnSuccess {
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.hide()
                    // The reply's status is stored before branching, so the completion callback
                    // can see USED and post FINISHED itself.
                    cardState = it.status

                    DebugLog.error(
                        "ScratchAdapter",
                        "scatch set result success unquid: " + cardDataBean.rewardBean.unique_id + " status:" + cardState
                    )
                    // A USED reply ends here unless completion already happened, in which case
                    // FINISHED is posted now, the second half of the ordering the completion
                    // callback relies on.
                    if (cardState == USED) {
                        // 已使用
                        if (mScratchState == FINISHED) {
                            // 已完成
                            sendEvent(cardDataBean, holder, FINISHED)
                            DebugLog.error(
                                "ScratchAdapter",
                                "scatch set result success mScratchState is finished(2), unquid: " + cardDataBean.rewardBean.unique_id + " status: 1(used)"
                            )
                        }
                        return@setOnSuccess
                    }
                    // Any status other than USED or FINISHED stops without showing a result.
                    if (cardState == FINISHED) {
                        // 已完成
                        DebugLog.error(
                            "ScratchAdapter",
                            "scatch set result success mScratchState is finished(2), unquid: " + cardDataBean.rewardBean.unique_id + " status: 2(finished)"
                        )
                    } else {
                        return@setOnSuccess
                    }

                    val elements: List<RewardBean.ElementBean> =
                        cardDataBean.rewardBean.obtainElements()
                    var i = 0
                    // Starts the animation on every cell whose URL matches the card's match
                    // element, the same cells marked selected in onBindRewardData.
                    while (i < elements.size && i < holder.nineImageViews.size) {
                        if (elements[i].url == cardDataBean.match_element.url) {
                            holder.nineImageViews[i].startAnimation()
                        }
                        i++
                    }

                    //任务：完成游戏
                    AnalyticsReporter.trackTaskEvent("Scratch", "ga_game_play_success")

                    // The server's CardStateBean supplies the user's new coin and cash totals for
                    // the dialog's dismissal.
                    showResult(holder, cardDataBean, it)

                }.setOnError {
                    DebugLog.log("setResult error", it)
                    // Retrying re-sends the same status that failed, with the same card and
                    // holder.
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.setOnRefreshListener(
                        object : ScratchRefreshView.OnRefreshListener {
                            override fun onRefresh() {
                                sendEvent(cardDataBean, holder, status)
                            }
                        }
                    )
                    holder.itemView.findViewById<ScratchRefreshView>(R.id.scratch_refresh_view)!!.show()
                }
                .execute()
        } catch (e: Exception) {
            DebugLog.error("ScratchAdapter", "sendEvent error:" + e.message)
        }

    }

    private fun showResult(
        holder: ViewHolder,
        cardDataBean: HomeDataBean.CardDataBean,
        cardStateBean: CardStateBean
    ) {
        SoundPlayer.getInstance().play("voice_win.mp3")

        // Example: won 1 with reward_coin_num 100, bouns 20 and reward_cash_num 50 gives coinNum
        // 120 and cashNum 50; won 0 gives coinNum 20 and cashNum 0. A null rewardBean leaves both
        // at 0.
        var coinNum = 0
        var cashNum = 0
        if (cardDataBean.rewardBean != null) {
            if (cardDataBean.rewardBean.won == 1) {
                coinNum = cardDataBean.rewardBean.reward_coin_num + cardDataBean.rewardBean.bouns
                cashNum = cardDataBean.rewardBean.reward_cash_num
            } else {
                coinNum = cardDataBean.rewardBean.bouns
            }
        }

        // The dialog opens 1000 ms after the win sound and the cell animation started in
        // sendEvent.
        AppContext.getMainHandler().postDelayed(Runnable {
            immediatelyShowResultDialog(
                holder,
                cardDataBean.rewardBean,
                coinNum,
                cashNum,
                cardStateBean.coin,
                cardStateBean.cash
            )
            // The second sound plays only for a winning card.
            if (cardDataBean.rewardBean.won == 1) {
                SoundPlayer.getInstance().play("voice_wow.mp3")
            }
        }, 1000L)

        if (coinNum > 0) {
            val hashMap = WeakHashMap<String, String>().apply {
                put("way", 2.toString())
                put("value", coinNum.toString())
                put("scractherid", cardDataBean.card_id.toString())
            }
        }
        if (cashNum > 0) {
            val hashMap = WeakHashMap<String, String>().apply {
                put("way", 2.toString())
                put("value", cashNum.toString())
                put("scractherid", cardDataBean.card_id.toString())
            }
        }
    }


    private fun immediatelyShowResultDialog(
        holder: ViewHolder,
        rewardBean: RewardBean,
        coinCount: Int,
        cashCount: Int,
        coin: Long,
        cash: Int,
    ) {

        // A dialog already on screen is left as is and this result is not shown.
        if (resultDialog?.isShowing == true) return

        // Reloads the unlock ad when it is not ready, so the mask check in onBindViewHolder can
        // pass on a later bind.
        if (unlockAdLoader != null && !unlockAdLoader!!.isAdReady) {
            unlockAdLoader?.loadAd()
        }

        // Replaced on every result so the actions refer to this card's reward, holder and server
        // totals.
        resultDialog?.callback = (object : RewardResultDialog.RewardCallback {
            override fun onCallBack(action: String, amount: Int) {
                when (action) {
                    "double_reward_ad" -> {
                        DebugLog.debug("Reward_num", "DOUBLE_REWARD_AD=$amount")
                        doubleReward(rewardBean, amount)
                    }

                    "dimissed" -> {
                        // Balances are set to the server's totals from the setResult reply, not
                        // added to.
                        UserStatusManager.getInstance().setCoin(coin)
                        UserStatusManager.getInstance().setCash(cash)
                        cardAnim(holder.itemView) {

                            holder.itemView.setVisible(false)
                            // Removes the top card; the new last element becomes the top card and
                            // the full refresh rebinds it so it receives the scratch controller.
                            data.removeAt(itemCount - 1)

                            notifyDataSetChanged()

                            // Reset so the next card's progress and completion callbacks start
                            // from a clean state.
                            mCardUsed = false
                            mScratchState = 0
                            cardState = 0

                            // Runs 500 ms after the removal; it stops when there is no task map,
                            // no open scratch task, or the task is already at its max.
                            AppContext.getMainHandler().postDelayed(Runnable {

                                val currentShardTask = UserStatusManager.getInstance().shard.task
                                val shardTaskItem = if (currentShardTask != null) {
                                    currentShardTask.values.find {
                                        it.game == "scratch" && !it.rewarded
                                    }
                                } else {
                                    return@Runnable
                                }
                                if (shardTaskItem == null) return@Runnable

                                if (shardTaskItem.count >= shardTaskItem.max) return@Runnable

                                // Counts up the task object held by UserStatusManager and
                                // refreshes the rows so the count/max text updates. Example: 4/5
                                // becomes 5/5 and opens the shard reward dialog.
                                shardTaskItem.count++
                                notifyDataSetChanged()

                                if (shardTaskItem.count == shardTaskItem.max) {
                                    ShardTaskRewardDialog(holder.itemView.context, shardTaskItem).show()
                                }
                            }, 500L)


                        }
                    }
                }
            }
        })
        resultDialog?.let {
            // Each shown result adds one to the unlock counter. Example: with unlock_ad_count 3,
            // after two results the stored count is 2, so the next top card is masked when the ad
            // is ready.
            PreferenceStore.getInstance().putInt("scratchUnlockCount", ++scratchUnlockCount)
            // In this adapter this counter is only incremented, once per result shown.
            val intervalCount = PreferenceStore.getInstance().getInt("ok_btn_ad_interval_scratch", 0)
            PreferenceStore.getInstance().putInt("ok_btn_ad_interval_scratch", intervalCount + 1)
            it.showResult(coinCount.toLong(), cashCount.toLong())
            AnalyticsReporter.trackBasicEvent("ScratchResult")
        }
    }

    // Slides the card out to the left while shrinking and fading it, then runs onEnd
    private fun cardAnim(view: View, onEnd: () -> Unit) {
        val animationSet = AnimationSet(true)
        // Moves the view by its full width to the left.
        val translateAnimation = TranslateAnimation(0.0f, -view.width * 1.0f, 0.0f, 0.0f)
        // Shrinks to 80% around the view's center while it moves.
        val scaleAnimation = ScaleAnimation(
            1.0f, 0.8f, 1.0f, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        // Set on the AnimationSet, the 300 ms duration applies to all three animations, so they
        // run together.
        animationSet.duration = 300L
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            // onEnd runs only when the animation ends; callers do their preference writes and data
            // changes there.
            override fun onAnimationEnd(animation: Animation) {
                onEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        view.startAnimation(animationSet)
    }

    override fun getItemCount(): Int {
        // Size of the card list, including the top card at the last position.
        return data.size
    }


    /**
     * Looks up the eight reward image views once per holder; a missing id fails at construction
     * because of the non-null assertions.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nineImageViews = arrayOf<ScaleAnimationImageView>(
            itemView.findViewById(R.id.iv_reward_1)!!,
            itemView.findViewById(R.id.iv_reward_2)!!,
            itemView.findViewById(R.id.iv_reward_3)!!,
            itemView.findViewById(R.id.iv_reward_4)!!,
            itemView.findViewById(R.id.iv_reward_5)!!,
            itemView.findViewById(R.id.iv_reward_6)!!,
            itemView.findViewById(R.id.iv_reward_7)!!,
            itemView.findViewById(R.id.iv_reward_8)!!
        )

    }

    companion object {

        /**
         * The card statuses sent with sendEvent and held in cardState.
         */
        private const val USED: Int = 1
        private const val FINISHED: Int = 2


        const val DISCARD_LIMIT = 2
        /**
         * Reads the stored discard count and returns 0, writing 0 back, when the last discard was
         * on another day, or was in the morning while it is now afternoon. Example: two discards
         * in the morning leave the button hidden until the afternoon, when the count is reset.
         */
        fun getDiscardCount(): Int {
            return PreferenceStore.getInstance().getInt("scratchDiscardCount", 0).let {
                val lastDiscardTime = PreferenceStore.getInstance().getLong("lastScratchDiscardTime", 0)
                if (!TimeUtils.isSameDay(System.currentTimeMillis(), lastDiscardTime)) {
                    PreferenceStore.getInstance().putInt("scratchDiscardCount", 0)
                    0
                } else if (TimeUtils.isMorning(lastDiscardTime) && TimeUtils.isAfternoon(System.currentTimeMillis())) {
                    PreferenceStore.getInstance().putInt("scratchDiscardCount", 0)
                    0
                } else {
                    it
                }
            }
        }
    }

    /**
     * Sends reward_double as amount - 1, never below 1. Example: amount 3 sends 2, amount 2 and
     * amount 1 both send 1. The success reply's double_reward is shown in the same dialog, and
     * errors show the server message as a toast.
     */
    fun doubleReward(rewardBean: RewardBean, amount: Int) {
        ApiManager.getApiService()
            .scratcherDouble(
                WeakHashMap<String, Any>()
                    .apply {
                        put("reward_double", if (amount - 1 < 1) 1 else amount - 1)
                        put("record_id", rewardBean.event_id)
                    }).setOnSuccess {
                showDoubleResult(it.double_reward.toLong())
            }
            .setOnError {
                ToastUtils.postToast(it.msg)
            }
            .execute()

    }

    /**
     * Reuses the result dialog to show only coins and replaces its callback, so only dismissal has
     * an effect: it adds the doubled coins to the balance.
     */
    fun showDoubleResult(coins: Long) {
        resultDialog?.callback = (object : RewardResultDialog.RewardCallback {
            override fun onCallBack(action: String, amount: Int) {
                when (action) {
                    "dimissed" -> {
                        UserStatusManager.getInstance().addCoin(coins)
                    }

                    else -> {}
                }
            }
        })
        resultDialog?.showCoinOnly(coins)
    }

    fun destroy() {
        // Releases the one controller shared by all rows.
        mScratchController.release()
    }


}
