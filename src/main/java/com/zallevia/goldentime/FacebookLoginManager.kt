/*
 * Wraps the Facebook SDK login flow and links the result to the app's own account. The constructor
 * registers a callback on the shared LoginManager. login starts the SDK flow, and the host
 * activity must pass its results to onActivityResult so that the callback fires. A successful
 * login triggers a Graph "me" request for id, name and email, and that result goes to the server's
 * login endpoint. On success the profile is saved to PreferenceStore and passed to loginCallback.
 */
package com.zallevia.goldentime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.internal.ImageRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.zallevia.goldentime.common.http.ApiException
import io.reactivex.functions.Consumer
import java.util.WeakHashMap

class FacebookLoginManager {
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Invoked with the Facebook id, display name and avatar URL after the server login succeeds.
     */
    var loginCallback: Function3<Long, String, String, Unit>? = null

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object: FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                DebugLog.debug("Facebook", "Login Success")
                requestProfile(loginResult.accessToken)
            }

            override fun onCancel() {
                DebugLog.debug("Facebook", "Login Cancel")
            }

            override fun onError(e: FacebookException) {
                DebugLog.error("Facebook", "Login error", e)
                ToastUtils.showShortToast(e.message)
            }
        })
    }

    fun getUserId(): Long {
        return PreferenceStore.getInstance().facebookId
    }

    fun getFacebookName(): String {
        return PreferenceStore.getInstance().facebookName
    }

    fun getFacebookAvatar(): String {
        return PreferenceStore.getInstance().facebookAvatar
    }

    /**
     * Needs an unexpired SDK token plus a stored name and a non-zero stored id; a missing token
     * counts as logged out.
     */
    fun isLoggedIn(): Boolean {
        return AccessToken.getCurrentAccessToken()?.let {
            !it.isExpired && !TextUtils.isEmpty(getFacebookName()) && getUserId() != 0L
        } ?: false
    }

    fun login(activity: Activity) {
        // Skips the SDK flow when already logged in, so loginCallback is not invoked again in that
        // case.
        if (isLoggedIn()) {
            return
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestProfile(token: AccessToken) {
        // A null response object ends the callback with no server login and no message.
        val request = GraphRequest.newMeRequest(token) { json, _ ->
            json?.also { obj ->
                DebugLog.debug("Facebook", "Graph Request Success " + json)
                // optLong and optString fall back to 0 and an empty string when a field is
                // missing, so these values are never null.
                val userId = obj.optLong("id")
                val userName = obj.optString("name")
                val userEmail = obj.optString("email")
                // The avatar URI asks for a 40dp square picture, converted to pixels.
                val photoUri = ImageRequest.getProfilePictureUri(userId.toString(), DisplayUtils.dpToPx(AppContext.getApplication(), 40f), DisplayUtils.dpToPx(AppContext.getApplication(), 40f))
                val params = WeakHashMap<String, Any>()
                params["facebook_id"] = userId
                params["facebook_email"] = userEmail
                params["facebook_nickname"] = userName
                params["facebook_avatar"] = photoUri.toString()
                ApiManager.getApiService().login(params).setOnSuccess {
                    DebugLog.log("facebook login success")
                    AnalyticsReporter.trackThirdPartyEvent("login_fb")
                    // Only a non-empty name overwrites the cached user name.
                    if (!userName.isNullOrEmpty()) {
                        UserStatusManager.getInstance().status?.user_name = userName
                    }
                    PreferenceStore.getInstance().saveFacebookUser(userId, userName, userEmail, photoUri.toString())
                    loginCallback?.invoke(userId, userName, photoUri.toString())
                    if(!it.message.isNullOrEmpty()) {
                        ToastUtils.showLongToast(it.message)
                    }
                }.setOnError(LoginErrorHandler())
                    .execute()
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * A failed server login only shows the error's message as a short toast.
     */
    private class LoginErrorHandler: Consumer<ApiException> {
        override fun accept(t: ApiException) {
            showError(t)
        }

        private fun showError(e: ApiException) {
            ToastUtils.showShortToast(e.msg)
        }
    }

    companion object {
        fun create(): FacebookLoginManager {
            return FacebookLoginManager()
        }
    }
}
