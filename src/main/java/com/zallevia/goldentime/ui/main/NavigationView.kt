/*
 * Side panel that lists menu rows in a RecyclerView and shows the user's login state. The
 * constructor and init assemble the row list, with the reward rows at the front and the debug row
 * at the end when enabled, and only then hand it to a NavigationAdapter. Login runs from the login
 * button through a confirmation dialog into FacebookLoginManager, whose callback redraws the
 * avatar and name via refreshUserInfo. Because the login manager receives activity results only
 * through onActivityResult, the host screen has to pass them on. Rows change their own fields, and
 * refreshMenu makes the list redraw them.
 */
package com.zallevia.goldentime.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zallevia.goldentime.AnalyticsReporter
import com.zallevia.goldentime.AppInfo
import com.zallevia.goldentime.ConfigManager
import com.zallevia.goldentime.DebugFlags
import io.reactivex.functions.Consumer
import com.zallevia.goldentime.FacebookHelperDialog
import com.zallevia.goldentime.FacebookLoginManager
import com.zallevia.goldentime.PreferenceStore
import com.zallevia.goldentime.R
import com.zallevia.goldentime.UserStatusManager
import com.zallevia.goldentime.hybrid.BrowserActivity
import com.zallevia.goldentime.ui.base.BaseActivity

class NavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val loginManager = FacebookLoginManager()
    /**
     * Mutable because init may put reward rows at index 0 and a debug row at the end. With both
     * added, the list holds 4 reward rows, these 8, then the debug row: 13 in all.
     */
    private val menuItems = mutableListOf(
        NavigationMenuItem(
            R.drawable.ic_message,
            R.string.message_box,
            MessageBoxClickListener(context),
            showRedPoint = true
        ),
        NavigationMenuItem(R.drawable.ic_contact_us, R.string.me_email, ContactUsClickListener(context)),
        SoundSwitchMenuItem(R.drawable.ic_sounds, R.string.me_sound),
        NavigationMenuItem(R.drawable.ic_privacy, R.string.privacy_police, PrivacyPolicyClickListener(context)),
        NavigationMenuItem(R.drawable.ic_terms, R.string.terms_of_use, TermsOfUseClickListener(context)),
        NavigationMenuItem(R.drawable.ic_rule, R.string.terms_of_rules, View.OnClickListener {
            // Hands BrowserActivity.startData the fixed string "data" rather than a page address.
            BrowserActivity.startData(this@NavigationView.context, "data")
        }),
        NavigationMenuItem(R.drawable.ic_website, R.string.about_of_use, WebsiteClickListener(context)),
        AppVersionMenuItem(R.drawable.ic_app_version, R.string.app_version)
    )
    /**
     * Inserted ahead of menuItems only when the app config's withdraw.show flag is true.
     */
    private val rewardMenuItems = listOf(
        NavigationMenuItem(R.drawable.ic_reward, R.string.redeem_reward, RedeemRewardClickListener(context)),
        NavigationMenuItem(R.drawable.ic_cash_out, R.string.reward_cash_out, CashOutClickListener(context)),
        NavigationMenuItem(
            R.drawable.ic_withdraw_history,
            R.string.withdrawal_history,
            WithdrawHistoryClickListener(context)
        ),
        NavigationMenuItem(R.drawable.ic_faq, R.string.faq, FaqClickListener(context))
    )

    /**
     * Given the avatar URL each time refreshUserInfo finds a non-empty Facebook avatar; it is not
     * called otherwise.
     */
    var onAvatarUpdate: Consumer<String>? = null

    /**
     * Created on the first login prompt and reused for later prompts.
     */
    private var dialog: FacebookHelperDialog? = null

    companion object {
        /**
         * The body is five empty lines, the version name, and a User ID line when one is known,
         * for example five newlines then 1.2, then User ID:42. ACTION_SENDTO with a mailto address
         * limits the choice to email apps.
         */
        fun sendFeedbackEmail(context: Context) {
            val content = StringBuilder()
            // Blank lines for the user's message, then app and user info
            for (i in 0..4) {
                content.append("\n")
            }

            content.append(AppInfo.getVersionName()).append("\n")
            // A missing token and an empty user_id both leave the User ID line out.
            if (PreferenceStore.getInstance().token != null && !TextUtils.isEmpty(PreferenceStore.getInstance().token.user_id)) {
                content.append("User ID:").append(PreferenceStore.getInstance().token.user_id).append("\n")
            }

            // Any exception, such as having no mail app, is swallowed, so the user sees no error.
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:feedback@mail.example")
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_email_title))
                intent.putExtra(Intent.EXTRA_TEXT, content.toString())
                context.startActivity(intent)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Both list changes must come before the adapter is built at the end of init, since that
     * adapter is given this same list.
     */
    init {
        if (DebugFlags.DEBUG) {
            menuItems.add(NavigationMenuItem(R.drawable.ic_app_version, R.string.debug_tools, DebugToolClickListener))
        }
        if (ConfigManager.getInstance().getAppConfig().withdraw.show) {
            menuItems.addAll(0, rewardMenuItems)
        }

        // The layout must be inflated before any findViewById below; each !! throws if the layout
        // lacks that id.
        View.inflate(context, R.layout.layout_navigation, this)

        // Taps while already logged in do nothing.
        findViewById<View>(R.id.loginButton)!!.setOnClickListener {
            if (!loginManager.isLoggedIn()) {
                showLoginDialog()
                AnalyticsReporter.trackPlainEvent("Me", "ga_login")
            }
        }
        // Hides itself and rebuilds the adapter from getList(), which is the same menuItems list.
        findViewById<View>(R.id.backButton)!!.setOnClickListener {
            findViewById<View>(R.id.backButton)!!.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycleView)!!.adapter = NavigationAdapter(getList())
        }

        findViewById<RecyclerView>(R.id.recycleView)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleView)!!.adapter = NavigationAdapter(menuItems)
    }

    /**
     * Returns the live menuItems list, not a copy, so changes to it reach the adapter that holds
     * it.
     */
    fun getList(): List<NavigationMenuItem> {
        return menuItems
    }

    /**
     * The listener is set again on every prompt. On confirm, the login callback ignores its
     * arguments and just calls refreshUserInfo. The cast requires the view to live in a
     * BaseActivity and throws otherwise.
     */
    private fun showLoginDialog() {
        if (dialog == null) {
            dialog = FacebookHelperDialog(context)
        }
        dialog?.setListener(object : FacebookHelperDialog.ConfirmListener {
            override fun onConfirm() {
                loginManager.loginCallback = { userId, userName, avatarUrl -> refreshUserInfo() }
                loginManager.login(context as BaseActivity)
            }
        })
        dialog?.show()
    }

    // The login button is visible only while logged out. The name falls back to status.user_name
    // when there is no Facebook name.
    fun refreshUserInfo() {
        findViewById<View>(R.id.loginButton)!!.visibility = if (!loginManager.isLoggedIn()) View.VISIBLE else View.GONE
        // With no avatar URL the image view keeps what it showed and onAvatarUpdate is not called.
        if (!TextUtils.isEmpty(loginManager.getFacebookAvatar())) {
            Glide.with(context).load(loginManager.getFacebookAvatar())
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(findViewById<ImageView>(R.id.avatarView)!!)
            onAvatarUpdate?.accept(loginManager.getFacebookAvatar())
        }
        findViewById<TextView>(R.id.nameView)!!.text = if (TextUtils.isEmpty(loginManager.getFacebookName())) UserStatusManager.getInstance().status.user_name else loginManager.getFacebookName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Rows update their own rightText or rightIconRes, and this rebinds them; if no adapter is
     * set, nothing happens.
     */
    fun refreshMenu() {
        findViewById<RecyclerView>(R.id.recycleView)!!.adapter?.notifyDataSetChanged()
    }

    /**
     * Open so that SoundSwitchMenuItem and AppVersionMenuItem can set clickListener, rightIconRes
     * or rightText in their own init. Of the rows built here, only the message box row sets
     * showRedPoint to true.
     */
    open class NavigationMenuItem(
        val iconRes: Int,
        val titleRes: Int,
        var clickListener: View.OnClickListener? = null,
        var rightIconRes: Int? = null,
        var rightText: String? = null,
        private val extraIconRes: Int? = null,
        val showRedPoint: Boolean? = false
    )
}
