/*
 * Launches HTML5 games in a web view activity, first making sure each game's files exist under
 * filesDir/games/<gameId> and are current. startGame records the requested game in shared state
 * and then either opens a remote URL directly or hands off to prepareGame. prepareGame's
 * background runnable extracts a bundled asset zip when no local version is recorded and copies
 * the shared library archive. It also downloads and unzips a newer package when the config version
 * is higher, and fills the game's libs folder. Results travel through chained listeners:
 * GameZipDownloadListener forwards to whichever listener is registered for the URL,
 * UpdateAndLoadRunnable scales progress to 0–100 on the main thread, and LaunchLoadCallback opens
 * the game only if it is still the current one. preloadGame runs the same update steps silently,
 * and per-game versions are kept in info.json.
 */
package com.zallevia.goldentime

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.zallevia.goldentime.common.bean.GameInfo
import com.zallevia.goldentime.common.bean.HomeConfigBean
import com.zallevia.goldentime.common.bean.HomeConfigBean.HomeConfig
import com.zallevia.goldentime.common.http.DownloadRequest
import com.zallevia.goldentime.ui.game.AppWebViewActivity
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader

object GameManager {

    private const val TAG = "GameManager"

    /**
     * Progress runs 0–100 as produced by UpdateAndLoadRunnable; onSuccess carries the file URI of
     * index.html, or an empty string when startGame opens the configured URL directly.
     */
    open interface LoadCallback {
        fun onProgress(progress: Int)
        fun onSuccess(indexUri: String)
        fun onError(throwable: Throwable)
    }

    private val gson = Gson()
    /**
     * A key here means a launch is in flight for that game, and the value is its last reported
     * progress; startGame refuses a second launch while the key exists, and every terminal path
     * removes it.
     */
    private val downloadProgress = mutableMapOf<String, Int>()
    /**
     * Game the user most recently asked to start, empty when none; LaunchLoadCallback forwards
     * events and opens the activity only while its game still matches, so starting another game
     * silences the earlier one's callbacks.
     */
    private var currentGameId = ""
    /**
     * Keyed by package URL: at most one download runs per URL, and a later request replaces the
     * listener, which then receives the remaining events because GameZipDownloadListener looks it
     * up on every event.
     */
    private val downloadListeners = mutableMapOf<String, DownloadRequest.DownloadListener>()

    /**
     * Records version 1 only if index.html appeared after unzipping; any failure, such as a
     * missing asset, is swallowed, so info stays at version 0 and callers carry on as if nothing
     * were bundled.
     */
    private fun extractBundledGameFromAssets(context: Context, gameId: String) {
        DebugLog.debug(TAG, "从assets加载游戏")
        var f = File(context.filesDir, "games")
        if (!f.exists()) {
            f.mkdir()
        }
        try {
            StreamUtils.unzip(context.assets.open("games/${gameId}.zip"), File(f, gameId))
            val indexFile = File(f, "${gameId}/index.html")
            if (indexFile.exists()) {
                val info = GameInfo()
                info.game_id = gameId
                info.version = 1
                saveLocalGameInfo(context, info)
            }
        } catch (_: Exception) {

        }
    }

    /**
     * An empty result makes LaunchLoadCallback clear the current game without opening anything.
     */
    private fun getLocalGameIndexUri(context: Context, gameId: String): String {
        DebugLog.debug(TAG, "从本地加载游戏")
        var f = File(context.filesDir, "games")
        if (!f.exists()) {
            f.mkdir()
        }
        var indexFile = File(f, "${gameId}/index.html")
        if (!indexFile.exists()) {
            return ""
        }
        return Uri.fromFile(indexFile)?.toString() ?: ""
    }

    // 启动游戏，需要时先下载游戏包
    fun startGame(context: Context, config: HomeConfig, listener: LoadCallback?) {
        if (!config.enable) {
            return
        }
        DebugLog.debug(TAG, "准备启动游戏${config.game_id}")
        // Repeated requests for the game already current are ignored, so double taps do not start
        // a second download.
        if (currentGameId == config.game_id) {
            return
        }
        // Set before the in-flight check, so re-selecting a game whose download is still running
        // lets its existing LaunchLoadCallback resume reporting to the listener it was created
        // with and open the game when done.
        currentGameId = config.game_id
        if (downloadProgress.containsKey(config.game_id)) {
            return
        }
        downloadProgress[config.game_id] = 0
        // The package path needs a positive version and a package URL; otherwise the game opens
        // from config.url, which must be non-null or the !! throws.
        if (config.version > 0 && !config.pkg_url.isNullOrEmpty()) {
            DebugLog.debug(TAG, "下载并启动游戏${config.game_id}")
            prepareGame(context, config, LaunchLoadCallback(config, listener, context))
        } else {
            DebugLog.debug(TAG, "直接进入游戏")
            // Tracking is cleared before launching, so a later startGame for this id is not
            // blocked.
            downloadProgress.remove(config.game_id)
            currentGameId = ""
            listener?.onSuccess("")
            startWebActivity(context, config.url!!, config.game_id, "landscape" == config.orientation)
        }
    }

    private fun startWebActivity(context: Context, url: String, gameId: String, landscape: Boolean) {
        DebugLog.debug(TAG, "启动游戏${gameId}")
        context.startActivity(
            Intent(
                context,
                AppWebViewActivity::class.java
            ).putExtra("url", WebUrls.H5Urls.buildH5Url(url))
                .putExtra("game_id", gameId).putExtra("landscape", landscape)
        )
        // Sets a preference flag the first time and every time the game with this id is opened.
        if ("luckytree" == gameId) {
            PreferenceStore.getInstance().putBoolean("luckytree_played", true)
        }
    }

    /**
     * When this URL is already downloading, only the listener is swapped and no second request is
     * made. The package goes to cacheDir/<gameId>.lgp, and the libs file path is passed for
     * progress weighting and libs extraction.
     */
    private fun downloadGameZip(
        context: Context, url: String, gameId: String, listener: DownloadRequest.DownloadListener
    ) {
        if (downloadListeners.containsKey(url)) {
            downloadListeners[url] = listener
            return
        }
        DebugLog.debug(TAG, "从网络下载游戏${gameId}")
        // 下载游戏包
        downloadListeners[url] = listener
        val packageFile = File(context.cacheDir, "${gameId}.lgp")
        val gameLibsFile = File(context.filesDir, "game_libs.lgp")
        ApiManager.getApiService().download(url).start(
            packageFile.absolutePath,
            GameZipDownloadListener(
                url, gameLibsFile, context, gameId, packageFile
            )
        )
    }

    // 预加载游戏
    fun preloadGame(context: Context, config: HomeConfigBean.HomeConfig) {
        // Checked on the calling thread before any background work, so a preload never overlaps a
        // running download of the same package.
        if (downloadListeners.containsKey(config.pkg_url)) {
            // 避免重复下载
            return
        }
        TaskRunner.runInBackground(PreloadRunnable(context, config))
    }

    /**
     * Only preloads: builds a config from the app config's knife entry and hands it to
     * preloadGame, with no activity opened.
     */
    fun startKnifeGame(context: Context) {
        var config = HomeConfig()
        config.game_id = "knife"
        config.version = ConfigManager.getInstance().appConfig.knife.version
        config.url = ConfigManager.getInstance().appConfig.knife.url
        config.pkg_url = ConfigManager.getInstance().appConfig.knife.pkg_url
        preloadGame(context, config)
    }

    /**
     * Same as startKnifeGame but for the slots entry; nothing is launched.
     */
    fun startSlotsGame(context: Context) {
        var config = HomeConfig()
        config.game_id = "slots"
        config.version = ConfigManager.getInstance().appConfig.slots.version
        config.url = ConfigManager.getInstance().appConfig.slots.url
        config.pkg_url = ConfigManager.getInstance().appConfig.slots.pkg_url
        preloadGame(context, config)
    }


    fun prepareGame(
        context: Context, config: HomeConfig, listener: LoadCallback
    ) {
        // Work runs on a background thread; UpdateAndLoadRunnable posts the listener's callbacks
        // to the main thread.
        TaskRunner.runInBackground(UpdateAndLoadRunnable(context, config, listener))
    }

    /**
     * A missing, unreadable or null-parsed info.json yields a fresh GameInfo; callers treat a
     * version of 0 as nothing installed.
     */
    private fun readLocalGameInfo(context: Context, gameId: String): GameInfo {
        var info: GameInfo? = null
        var f = File(context.filesDir, "games")
        if (!f.exists()) {
            f.mkdir()
        }
        val infoFile = File(f, "${gameId}/info.json")
        try {
            info = gson.fromJson(FileReader(infoFile), GameInfo::class.java)
            if (info == null) {
                info = GameInfo()
            }
        } catch (e: Exception) {
            info = GameInfo()
        }
        DebugLog.debug(
            TAG, "读取本地游戏信息", gameId, info.game_id, info.version
        )
        return info
    }

    /**
     * The game folder must already exist, normally from unzipping; otherwise opening the output
     * stream throws and the error is only logged.
     */
    private fun saveLocalGameInfo(context: Context, info: GameInfo) {
        DebugLog.debug(TAG, "更新本地游戏信息")
        var f = File(context.filesDir, "games")
        if (!f.exists()) {
            f.mkdir()
        }
        val infoFile = File(f, "${info.game_id}/info.json")
        try {
            StreamUtils.copy(
                gson.toJson(info).toByteArray().inputStream(), infoFile.outputStream()
            )
        } catch (e: Exception) {
            DebugLog.error(TAG, "update info error", e)
        }
    }

    /**
     * Waiters for the game_libs.lgp preparation; a non-empty set means one is in progress.
     */
    private val libDownloadListeners = mutableSetOf<DownloadRequest.DownloadListener>()

    /**
     * Copies assets/games/layalibs.zip to filesDir/game_libs.lgp once, when absent, then notifies
     * all waiters synchronously on the calling thread. On failure the partial file is deleted so
     * the next call copies again.
     */
    private fun downloadGameLibsToFile(
        context: Context, listener: DownloadRequest.DownloadListener
    ) {
        var dir = File(context.filesDir, "games")
        if (!dir.exists()) {
            dir.mkdir()
        }
        var f = File(context.filesDir, "game_libs.lgp")
        // Later callers during a preparation are only queued and get notified in the same batch as
        // the first.
        if (libDownloadListeners.size > 0) {
            libDownloadListeners.add(listener)
            return
        }
        libDownloadListeners.add(listener)
        try {
            if (!f.exists()) {
                StreamUtils.copy(context.assets.open("games/layalibs.zip"), f.outputStream())
            }
            // An exception thrown from a waiter's onSuccess lands in the catch below, which
            // deletes game_libs.lgp and calls onError on every waiter, including the one that
            // threw.
            for (l in libDownloadListeners) {
                l.onSuccess()
            }
            libDownloadListeners.clear()
        } catch (e: Exception) {
            f.delete()
            for (l in libDownloadListeners) {
                l.onError(e)
            }
            libDownloadListeners.clear()
        }
    }

    /**
     * Receives raw events for one package URL and removes the URL entry after each terminal event,
     * so the same package can be downloaded again later.
     */
    private class GameZipDownloadListener(
        private val url: String,
        private val gameLibsFile: File,
        private val context: Context,
        private val gameId: String,
        private val packageFile: File
    ) : DownloadRequest.DownloadListener {
        override fun onProgress(progress: Int) {
            // When the libs archive is missing, progress is scaled by 0.8, so 50 becomes 40;
            // otherwise it passes through unchanged.
            downloadListeners[url]?.onProgress((progress * (if (gameLibsFile.exists()) 1f else 0.8f)).toInt())
        }

        override fun onSuccess() {
            var f = File(context.filesDir, "games")
            if (!f.exists()) {
                f.mkdir()
            }
            try {
                var dir = File(f, gameId)
                StreamUtils.unzip(packageFile.inputStream(), dir)
                val libs = File(dir, "libs")
                // A package that carries its own non-empty libs folder needs nothing from the
                // shared archive.
                if (libs.exists() && libs.list().size != 0) {
                    downloadListeners[url]?.onSuccess()
                    downloadListeners.remove(url)
                    return
                }
                if (gameLibsFile.exists()) {
                    try {
                        DebugLog.debug(TAG, "解压游戏库${gameId}")
                        StreamUtils.unzip(gameLibsFile.inputStream(), libs)
                        downloadListeners[url]?.onSuccess()
                        downloadListeners.remove(url)
                    } catch (e: Exception) {
                        // A corrupt libs archive is deleted so downloadGameLibsToFile copies a
                        // fresh one next time.
                        gameLibsFile.delete()
                        downloadListeners[url]?.onError(e)
                        downloadListeners.remove(url)
                    }
                } else {
                    downloadListeners[url]?.onError(FileNotFoundException(gameLibsFile.absolutePath))
                    downloadListeners.remove(url)
                }
            } catch (e: Exception) {
                downloadListeners[url]?.onError(e)
                downloadListeners.remove(url)
            }
        }

        override fun onError(throwable: Throwable) {
            // The partial package is removed so the next attempt starts from scratch.
            packageFile.delete()
            downloadListeners[url]?.onError(throwable)
            downloadListeners.remove(url)
        }
    }

    /**
     * Follows the same steps as UpdateAndLoadRunnable, but reports no progress, ignores errors and
     * never opens the game; it only records the new version after a successful download.
     */
    private class PreloadRunnable(
        private val context: Context, val config: HomeConfig
    ) : Runnable {
        override fun run() {
            // 准备游戏库文件
            downloadGameLibsToFile(context, object : DownloadRequest.DownloadListener {
                override fun onSuccess() {
                    var info = readLocalGameInfo(context, config.game_id)
                    if (info.version == 0) {
                        extractBundledGameFromAssets(context, config.game_id)
                        info = readLocalGameInfo(context, config.game_id)
                    }
                    // Downloads only when the config is newer, for example installed 1 and config
                    // 3; with config 1 nothing happens.
                    if (config.version > info.version && !config.pkg_url.isNullOrEmpty()) {
                        DebugLog.debug(TAG, "开始预加载${config.game_id}")
                        downloadGameZip(
                            context,
                            config.pkg_url!!,
                            config.game_id,
                            object : DownloadRequest.DownloadListener {
                                override fun onProgress(progress: Int) {
                                }

                                override fun onSuccess() {
                                    val info = readLocalGameInfo(context, config.game_id)
                                    // The version is written only when it changed, so info.json is
                                    // not rewritten needlessly.
                                    if (info.version != config.version) {
                                        info.game_id = config.game_id
                                        info.version = config.version
                                        saveLocalGameInfo(context, info)
                                    }
                                }

                                override fun onError(throwable: Throwable) {
                                }
                            })
                    }
                }

                override fun onProgress(progress: Int) {
                }

                override fun onError(throwable: Throwable) {
                }
            })
        }
    }

    /**
     * Splits progress so that library preparation takes 0–20 and the package download 20–100; for
     * example, a download at 50 reports 0.8*50+20 = 60.
     */
    private class UpdateAndLoadRunnable(
        private val context: Context, val config: HomeConfig, val listener: LoadCallback
    ) : Runnable {
        override fun run() {
            // The bundled copy is extracted before info is read, so the captured info reflects it
            // and the download is skipped when the bundle is already current.
            if (readLocalGameInfo(context, config.game_id).version == 0) extractBundledGameFromAssets(context, config.game_id)
            var info = readLocalGameInfo(context, config.game_id)
            // 准备游戏库文件，占总进度的前20%
            downloadGameLibsToFile(context, object : DownloadRequest.DownloadListener {
                override fun onProgress(progress: Int) {
                    TaskRunner.runOnMainThread {
                        listener.onProgress((0.2f * progress).toInt())
                    }
                }

                override fun onSuccess() {
                    if (config.version > info.version && !config.pkg_url.isNullOrEmpty()) {
                        TaskRunner.runOnMainThread {
                            listener.onProgress(20)
                        }
                        DebugLog.debug(TAG, "下载并更新游戏${config.game_id}")
                        downloadGameZip(
                            context,
                            config.pkg_url!!,
                            config.game_id,
                            object : DownloadRequest.DownloadListener {
                                override fun onProgress(progress: Int) {
                                    TaskRunner.runOnMainThread {
                                        listener.onProgress((0.8f * progress).toInt() + 20)
                                    }
                                }

                                override fun onSuccess() {
                                    // Re-read after unzipping, then the config version is stored
                                    // so the next check treats this package as current.
                                    info = readLocalGameInfo(context, config.game_id)
                                    if (info.version != config.version) {
                                        info.game_id = config.game_id
                                        info.version = config.version
                                        saveLocalGameInfo(context, info)
                                    }
                                    val uri = getLocalGameIndexUri(context, config.game_id)
                                    TaskRunner.runOnMainThread {
                                        listener.onSuccess(uri)
                                    }
                                }

                                override fun onError(throwable: Throwable) {
                                    TaskRunner.runOnMainThread {
                                        listener?.onError(throwable)
                                    }
                                }
                            })
                    } else {
                        // No newer package is available, so the game's libs folder is filled from
                        // game_libs.lgp, which downloadGameLibsToFile has just ensured exists.
                        TaskRunner.runOnMainThread {
                            listener.onProgress(100)
                        }
                        var f = File(context.filesDir, "games")
                        var dir = File(f, config.game_id)
                        val libs = File(dir, "libs")
                        var lgpFile = File(context.filesDir, "game_libs.lgp")
                        if (!libs.exists() || libs.list().size == 0) {
                            DebugLog.debug(TAG, "解压游戏库${config.game_id}")
                            StreamUtils.unzip(lgpFile.inputStream(), libs)
                        }
                        // An empty URI here means index.html is missing, which LaunchLoadCallback
                        // treats as nothing to open.
                        val uri = getLocalGameIndexUri(context, config.game_id)
                        TaskRunner.runOnMainThread {
                            listener.onSuccess(uri)
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    TaskRunner.runOnMainThread {
                        listener.onError(throwable)
                    }
                }
            })
        }
    }

    /**
     * Bridges prepareGame to startGame's listener. It always updates downloadProgress, but
     * forwards to the listener only while its game is current.
     */
    private class LaunchLoadCallback(
        private val config: HomeConfig, val listener: LoadCallback?, private val context: Context
    ) : LoadCallback {
        override fun onProgress(progress: Int) {
            DebugLog.debug(TAG, "${config.game_id}下载进度: ${progress}")
            if (config.game_id == currentGameId) {
                listener?.onProgress(progress)
            }
            downloadProgress[config.game_id] = progress
        }

        override fun onSuccess(indexUri: String) {
            DebugLog.debug(TAG, "下载完成${config.game_id}")
            downloadProgress.remove(config.game_id)
            // An empty URI clears the current game without notifying the listener or opening
            // anything.
            if (indexUri.isEmpty()) {
                currentGameId = ""
                return
            }
            // Opens the activity with the local index.html URI, but only if the user has not
            // switched to another game meanwhile.
            if (config.game_id == currentGameId) {
                listener?.onSuccess(indexUri)
                currentGameId = ""
                DebugLog.debug(TAG, indexUri)
                startWebActivity(context, indexUri, config.game_id, "landscape" == config.orientation)
            }
        }

        override fun onError(throwable: Throwable) {
            DebugLog.error(TAG, "下载错误${config.game_id}", throwable)
            if (config.game_id == currentGameId) {
                listener?.onError(throwable)
                currentGameId = ""
            }
            // Removed regardless of the current game, so a later startGame can retry this game.
            downloadProgress.remove(config.game_id)
        }
    }
}
