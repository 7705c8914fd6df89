/*
 * An Android activity that hosts the in-app Browser view and loads either a remote H5 URL or the
 * bundled rules page, and exposes itself to page script under the name "Browser". Page load events
 * arrive through PageLoadListener and set pageLoaded, which gates the pause and resume events sent
 * into the page. The page's script requests drive native login, game launch, reward ads,
 * withdrawals and toolbar buttons. Results go back to the page by loading
 * "javascript:callback(json)" URLs. Launching through start first posts an EventBus message that
 * makes every open instance finish, then opens a fresh one 100 ms later.
 */
package com.zallevia.goldentime.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zallevia.goldentime.AssetReadHelper
import com.zallevia.goldentime.ConfigManager
import io.reactivex.functions.Consumer
import com.zallevia.goldentime.DebugLog
import com.zallevia.goldentime.DimenUtils
import com.zallevia.goldentime.FacebookLoginManager
import com.zallevia.goldentime.GameNavigator
import com.zallevia.goldentime.PageLoadListener
import com.zallevia.goldentime.R
import com.zallevia.goldentime.RewardAdLoader
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.ApiManager
import com.zallevia.goldentime.WebUrls
import com.zallevia.goldentime.common.bean.StatusBean
import com.zallevia.goldentime.common.bean.WithDrawSuccessBean
import com.zallevia.goldentime.common.http.ApiException
import com.zallevia.goldentime.ui.base.BaseActivity
import com.zallevia.goldentime.ui.common.GiftBox
import com.zallevia.goldentime.widget.EmptyLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowserActivity : BaseActivity(), PageLoadListener {

    /**
     * Set only when onPageFinished runs while the activity is not finishing, and never reset, so
     * onPause and onResume dispatch page events only after a first load completed.
     */
    private var pageLoaded = false
    private val helper = FacebookLoginManager.create()
    /**
     * The placement passed here is overwritten by each loadAd or showAd call from script, so the
     * last tag used decides which placement the loader serves.
     */
    private val adLoader = RewardAdLoader(this, "game_reward", "browser")

    companion object {
        const val AD_LOADING_TIME = 5000L

        @JvmStatic
        fun start(context: Context, url: String) {
            // onEventMainThread matches this what/obj pair in every registered instance and
            // finishes it; the new activity is started only after the 100 ms delay. Handler()
            // binds to the calling thread's looper, so start must be called from a thread that has
            // one.
            val msg = Message.obtain()
            msg.what = 9999
            msg.obj = "finish_browser_activity"
            EventBus.getDefault().post(msg)
            Handler().postDelayed(LaunchRunnable(context, url), 100L)
        }

        @JvmStatic
        fun startData(context: Context, data: String) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startResult(activity: Activity, url: String) {
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivityForResult(intent, 9001)
        }

        private class LaunchRunnable(
            private val context: Context, private val url: String,
        ) : Runnable {
            override fun run() {
                val intent = Intent(context, BrowserActivity::class.java)
                intent.putExtra("url", url)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The toolbar title tracks every URL the browser starts loading, including in-page
     * navigations.
     */
    override fun onPageStart(url: String) {
        post { url?.let { findViewById<TextView>(R.id.titleView)!!.text = it } }
    }

    override fun onPageFinished() {
        // Skips dismissing progress and setting pageLoaded once the activity is closing.
        if (isFinishing) {
            return
        }
        dismissProgress()
        pageLoaded = true
    }

    override fun onLoadError() {
        // The browser and the empty layout are swapped; onRetry and the back and load paths swap
        // them back.
        findViewById<Browser>(R.id.browser)!!.visibility = View.GONE
        findViewById<EmptyLayout>(R.id.emptyLayout)!!.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Browser>(R.id.browser)!!.setBackgroundColor(0xFF10733A.toInt())
        findViewById<Browser>(R.id.browser)!!.setListener(this)
        // Every @JavascriptInterface method below becomes callable from page script as
        // window.Browser; back() has no annotation and is not exposed.
        findViewById<Browser>(R.id.browser)!!.addJavascriptInterface(this, "Browser")

        findViewById<EmptyLayout>(R.id.emptyLayout)!!.setOnRetryListener(object : EmptyLayout.RetryListener {
            override fun onRetry() {
                // Retry reloads only when loadingUrl is non-empty; otherwise it just shows the
                // browser again with whatever content it holds.
                if (!findViewById<Browser>(R.id.browser)!!.loadingUrl.isNullOrEmpty()) {
                    findViewById<Browser>(R.id.browser)!!.loadUrl(findViewById<Browser>(R.id.browser)!!.loadingUrl!!)
                }
                findViewById<EmptyLayout>(R.id.emptyLayout)!!.visibility = View.GONE
                findViewById<Browser>(R.id.browser)!!.visibility = View.VISIBLE
            }
        })

        findViewById<ImageView>(R.id.rightButton)!!.setOnClickListener {
            // Withdraw records open only when appConfig.withdraw.show is true, and through start,
            // so this activity is replaced rather than stacked.
            if (!ConfigManager.getInstance().appConfig.withdraw.show) {
                return@setOnClickListener
            }
            start(this, WebUrls.H5Urls.withdrawRecordUrl("withdraw"))
        }

        findViewById<TextView>(R.id.right_share_button)!!.setOnClickListener {
            // Calls the page's own window.showShareDialog; any returned value is dropped by
            // NoOpCallback.
            findViewById<Browser>(R.id.browser)!!.evaluateJavascript("(function() { window.showShareDialog(); })();", NoOpCallback)
        }

        findViewById<GiftBox>(R.id.adBox)!!.rewardType = 4
        findViewById<GiftBox>(R.id.adBox)!!.visibility = View.GONE
        val browserLoadingUrl = findViewById<Browser>(R.id.browser)!!.url
        // The gift box stays GONE and gets no scroll handling unless the browser's current URL
        // equals one of these four withdraw list or record pages.
        val needAdBox = browserLoadingUrl == WebUrls.H5Urls.withdrawListUrl(0)
                || browserLoadingUrl == WebUrls.H5Urls.withdrawListUrl(1)
                || browserLoadingUrl == WebUrls.H5Urls.withdrawRecordUrl("withdraw")
                || browserLoadingUrl == WebUrls.H5Urls.withdrawRecordUrl("me")
        if (needAdBox) {
            findViewById<GiftBox>(R.id.adBox)!!.checkBoxStatus()
            // Slide the gift box off the right edge as the page scrolls down
            findViewById<Browser>(R.id.browser)!!.setScrollChangeListener { scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= DimenUtils.toPixels(160)) {
                    val layoutParams = findViewById<GiftBox>(R.id.adBox)!!.layoutParams as RelativeLayout.LayoutParams
                    DebugLog.debug("Browser scroll $scrollY")
                    layoutParams.marginEnd = -scrollY
                    findViewById<GiftBox>(R.id.adBox)!!.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it walks web history before leaving
        // the activity.
        onBackPressed()
        return true
    }

    override fun handleIntent(intent: Intent) {
        if (intent.getStringExtra("data") == "data") {
            showProgress()
            // The rules page is read from assets and loaded with an about:blank base URL.
            findViewById<Browser>(R.id.browser)!!.loadDataWithBaseURL("about:blank", AssetReadHelper.readTextFile("rules.html"), "text/html", "utf-8", null)
            findViewById<EmptyLayout>(R.id.emptyLayout)!!.visibility = View.GONE
            findViewById<Browser>(R.id.browser)!!.visibility = View.VISIBLE
        } else {
            // An explicit url extra wins; otherwise the URL is built from the debugUrl extra, and
            // if that yields null nothing loads and no progress is shown.
            val url = intent.getStringExtra("url") ?: WebUrls.H5Urls.buildH5Url(intent.getStringExtra("debugUrl"))
            url?.let {
                showProgress()
                findViewById<Browser>(R.id.browser)!!.loadUrl(it)
                findViewById<EmptyLayout>(R.id.emptyLayout)!!.visibility = View.GONE
                findViewById<Browser>(R.id.browser)!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // While web history exists, back navigates inside the page and hides the empty layout left
        // by an earlier load error.
        if (findViewById<Browser>(R.id.browser)!!.canGoBack()) {
            findViewById<Browser>(R.id.browser)!!.goBack()

            findViewById<EmptyLayout>(R.id.emptyLayout)!!.visibility = View.GONE
            findViewById<Browser>(R.id.browser)!!.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        if (pageLoaded) {
            // The page's script is expected to define appPauseEvent and appResumeEvent globals;
            // the evaluation result is ignored.
            findViewById<Browser>(R.id.browser)!!.evaluateJavascript("(function() { window.dispatchEvent(appPauseEvent); })();", PauseCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        if (pageLoaded) {
            findViewById<Browser>(R.id.browser)!!.evaluateJavascript("(function() { window.dispatchEvent(appResumeEvent); })();", ResumeCallback)
        }
    }

    @JavascriptInterface
    fun playGame(name: String) {
        post { GameNavigator.openGame(this@BrowserActivity, name, false) }
    }

    @JavascriptInterface
    fun getLoginInfo(): String? {
        if (helper.isLoggedIn()) {
            val info = HashMap<String, Any?>()
            info["id"] = helper.getUserId()
            info["name"] = helper.getFacebookName()
            info["avatar"] = helper.getFacebookAvatar()
            return Gson().toJson(info)
        }
        return null
    }

    @JavascriptInterface
    fun login(callback: String) {
        post {
            helper.loginCallback = { id, name, avatar ->
                val info = HashMap<String, Any>()
                info["id"] = id
                info["name"] = name
                info["avatar"] = avatar
                val json = Gson().toJson(info)
                val javascript = "javascript:$callback($json)"
                findViewById<Browser>(R.id.browser)!!.loadUrl(javascript)
            }
            helper.login(context as Activity)
        }
    }

    @JavascriptInterface
    fun hideToolBarRightButton() {
        post { findViewById<ImageView>(R.id.rightButton)!!.visibility = View.GONE }
    }

    @JavascriptInterface
    fun showToolBarRightButton() {
        post { findViewById<ImageView>(R.id.rightButton)!!.visibility = View.VISIBLE }
    }

    @JavascriptInterface
    fun showShareButton() {
        post { findViewById<TextView>(R.id.right_share_button)!!.visibility = View.VISIBLE }
    }

    @JavascriptInterface
    fun hideShareButton() {
        post { findViewById<TextView>(R.id.right_share_button)!!.visibility = View.GONE }
    }

    fun back() {
        // Result code 9002 pairs with the 9001 request from startResult.
        setResult(9002)
        finish()
    }

    @JavascriptInterface
    fun updateStatus() {
        // The activity closes only after the status fetch reports success.
        UserStatusManager.getInstance().fetchStatus(object : Consumer<StatusBean> {
            override fun accept(t: StatusBean) {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the login helper complete a login started from login().
        helper.onActivityResult(requestCode, resultCode, data)
    }

    @JavascriptInterface
    fun withdrawMegaCash(params: String, callback: String) {
        post {
            val paramMap: HashMap<String, Any>? = Gson().fromJson(params, object : TypeToken<HashMap<String, Any>>() {}.type)
            ApiManager.getApiService()
                .post("megam/mission/withdraw/award", paramMap)
                .setOnSuccess(object : Consumer<String> {
                    override fun accept(data: String) {
                        val bean = Gson().fromJson(data, WithDrawSuccessBean::class.java)
                        findViewById<Browser>(R.id.browser)!!.loadUrl("javascript:$callback($data)")
                        if (bean.data.success == 1) {
                            val url = WebUrls.H5Urls.withdrawScheduleFromUrl(bean.data.record_id, "mega_withdraw")
                            start(context!!, url)
                            UserStatusManager.getInstance().fetchStatus(object: Consumer<StatusBean> {
                                override fun accept(data: StatusBean) {
                                    back()
                                }
                            })
                        }
                    }
                })
                .setOnError(object : Consumer<ApiException> {
                    override fun accept(data: ApiException) {
                        try {
                            // Errors are serialized with Gson for the page callback; a
                            // serialization failure is swallowed, so the page then gets no answer.
                            val message = Gson().toJson(data)
                            post { findViewById<Browser>(R.id.browser)!!.loadUrl("javascript:$callback($message)") }
                        } catch (exception: Exception) { }
                    }
                })
                .execute()
        }
    }

    @JavascriptInterface
    fun loadAd(tag: String) {
        post {
            // Preloads an ad for the given placement without showing it.
            adLoader.setPlacement(tag)
            adLoader.loadAd()
        }
    }

    @JavascriptInterface
    fun showAd(tag: String, callback: String) {
        post {
            adLoader.setPlacement(tag)
            // The page callback receives 1 from onReady and 0 from onFailed.
            adLoader.show(object : RewardAdLoader.RewardAdCallback {
                override fun onReady() {
                    findViewById<Browser>(R.id.browser)!!.loadUrl("javascript:$callback(1)")
                }
                override fun onFailed() {
                    findViewById<Browser>(R.id.browser)!!.loadUrl("javascript:$callback(0)")
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(msg: Message) {
        if (msg.what == 9999) {
            // Any what-9999 message must carry a String obj, or this cast throws.
            val pattern = msg.obj as String
            if ("finish_browser_activity" == pattern) {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_browser

    /**
     * The pause, resume and share evaluations have no use for the script's return value, so these
     * callbacks ignore it.
     */
    private object PauseCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String) { }
    }

    private object ResumeCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String) { }
    }

    private object NoOpCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String) { }
    }
}
