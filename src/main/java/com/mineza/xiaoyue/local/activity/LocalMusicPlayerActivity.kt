/*
 * Plays the tracks of a local folder, starting at the chosen one, and can hand playback to a DLNA
 * renderer through MusicCastController. onCreate reads the track and folder from the intent, then
 * wires the title bar and on-screen controller, puts the folder's tracks into the
 * MusicPlayerManager singleton, binds MusicService and registers the cast listener. When the
 * service connects, the player gets this activity as its state, progress and track listener and
 * starts at the chosen track's index. User actions go to the cast controller while
 * isPlayerActive() is true and to the local player otherwise, and both sides report back into the
 * same controller view.
 */
package com.mineza.xiaoyue.local.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.json.GsonUtils
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.isListEmpty
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.util.AlbumArtLoader
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.local.dlna.MusicCastController
import com.mineza.xiaoyue.local.model.Folder
import com.mineza.xiaoyue.local.model.LocalMusic
import com.mineza.xiaoyue.player.music.MusicPlayerController
import com.mineza.xiaoyue.player.music.MusicPlayerControl
import com.mineza.xiaoyue.player.music.MusicPlayerManager
import com.mineza.xiaoyue.player.music.MusicService
import com.mineza.xiaoyue.player.music.PlaybackState
import com.mineza.xiaoyue.player.music.PlaybackListener
import com.mineza.xiaoyue.player.music.PlayerEvent
import com.mineza.xiaoyue.player.music.PlayerStateListener
import com.mineza.xiaoyue.player.music.ProgressListener
import com.mineza.xiaoyue.player.music.MusicChangeListener
import com.mineza.xiaoyue.player.music.model.Music

/**
 * description: 本地音乐播放界面，支持通过DLNA远程控制播放
 */
class LocalMusicPlayerActivity : BaseActivity(), View.OnClickListener, PlaybackListener,
        MusicChangeListener, PlayerStateListener, ProgressListener {

    /**
     * Built on first access through the dlnaManager getter; every later access returns that same
     * instance.
     */
    private val dlnaManagerLazy = lazy { MusicCastController(this) }


    private val serviceConnection = object : ServiceConnection {
        // Runs after the bind completes; musicPlayer stays null until then, which is why every
        // player call in this class goes through a safe call.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val musicBinder = service as? MusicService.MusicBinder
            val musicService = musicBinder?.getService()
            musicPlayer = musicService?.getPlayer()
            musicPlayer?.setOnPlayerStateListener(this@LocalMusicPlayerActivity)
            musicPlayer?.setOnProgressListener(this@LocalMusicPlayerActivity)
            musicPlayer?.setOnMusicChangeListener(this@LocalMusicPlayerActivity)

            val musicList = folder?.list
            // The index is looked up in folder.list, the same source that bindMusicService
            // converts into the manager's list; 0 is used only when folder.list is null.
            val musicIndex = musicList?.indexOf(music) ?: 0
            musicPlayer?.play(musicIndex)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }


    private var musicPlayer: MusicPlayerControl? = null
    private var titleBar: TitleBar? = null
    private var music: LocalMusic? = null
    private var folder: Folder? = null
    /**
     * Set once bindService has been called, so onDestroy unbinds only a connection this activity
     * requested.
     */
    private var serviceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        music = intent?.getSerializableExtra(ARGS_MUSIC) as? LocalMusic
        folder = intent?.getSerializableExtra(ARGS_FOLDER) as? Folder
        // Without a track and a non-empty folder list, the setup steps below are skipped and the
        // screen stays unwired.
        if (music == null || folder?.list == null || folder?.list?.isEmpty() == true) return
        initTitleBar()
        initMusicController()
        bindMusicService()
        registerRemoteListener()
    }

    private fun initTitleBar() {
        titleBar = findViewById<View>(R.id.titleBar) as? TitleBar
        titleBar?.setTitle("正在播放")
        titleBar?.setOnClickListener(R.id.Back, this)
    }

    private fun initMusicController() {
        val musicController = findViewById<MusicPlayerController>(R.id.musicController)
        musicController?.setPlaybackListener(this)
        musicController?.setOnClickEventListener(this)
    }

    private fun bindMusicService() {
        val values = folder?.list
        if (values == null || values.isEmpty()) return

        // MusicListTypeToken carries the generic List<Music> type, which a plain class literal
        // cannot express because of type erasure.
        val musicList: List<Music> = GsonUtils.convertObjectToType(values, MusicListTypeToken().type)
        MusicPlayerManager.getInstance().setMusicList(musicList)

        val serviceIntent = Intent(this, MusicService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not already running, so binding alone is
        // enough to get a player.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
        serviceBound = true

    }

    private fun registerRemoteListener() {
        // 当开启DLNA时，本地音乐事件消息代理给DLNA模块处理
        dlnaManager.setListener(object : MusicCastController.MusicCastListener {
            // A value of true means playback moved to the renderer, so the local player is paused;
            // false resumes locally from the track the manager reports as current.
            override fun onRemoting(remoting: Boolean) {
                Debug.out("remote ---- onRemoting : $remoting")
                // 远程开启，暂停播放
                if(remoting){
                    musicPlayer?.pause()
                }else {
                    val currentMusic = MusicPlayerManager.getInstance().getCurrentMusic()
                    val musicList = MusicPlayerManager.getInstance().getMusicList()
                    // With no list or no current track there is nothing to resume, so the local
                    // player is left as it is.
                    if(musicList.isListEmpty() || currentMusic == null) return

                    val index = musicList.indexOf(currentMusic)
                    musicPlayer?.play(index)
                }
            }

            // The renderer values are scaled by 1000 for the controller; for example, progress 95
            // and duration 240 become 95000 and 240000.
            override fun onProgress(progress: Long, duration: Long) {
                // position duration to MS
                findViewById<MusicPlayerController>(R.id.musicController)?.setProgress(progress * 1000)
                findViewById<MusicPlayerController>(R.id.musicController)?.setDuration(duration * 1000)
            }

            override fun onPlayingChanged(playing: Boolean) {
                findViewById<MusicPlayerController>(R.id.musicController)?.setPlayPauseStatus(playing)
            }

            // Remote track changes refresh the same title, names and artwork as local ones,
            // through updateMusicInfo.
            override fun onTrackChanged(music: Music?) {
                Debug.out("remote ---- onRemoteChange : $music")
                updateMusicInfo(music)
            }
        })
    }

    private fun updateMusicInfo(music: Music?) {
        if (music != null) {
            titleBar?.setTitle(music.name)
            findViewById<MusicPlayerController>(R.id.musicController)?.setMusicName(music.title)
            findViewById<MusicPlayerController>(R.id.musicController)?.setArtistName(music.artist)

            // Artwork is loaded before the file check, so a deleted file still shows its title and
            // art alongside the toast.
            val bitmap = AlbumArtLoader.getArtwork(this, music.musicId, music.albumId, false, false)
            findViewById<MusicPlayerController>(R.id.musicController)?.setAlbumArt(bitmap)

            // 判断文件是否存在
            if (!MediaFileChecker.fileExists(music.path)) {
                Toast.show("该文件不存在或已删除")
                return
            }
        }
    }

    private val dlnaManager: MusicCastController
        get() = dlnaManagerLazy.value


    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        // release() is called whether or not the service was bound.
        dlnaManager.release()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.Back -> handleBack()
            R.id.prev -> {
                // Each transport button goes to the renderer while a cast session is active and to
                // the local player otherwise; musicPlayer is null before the service connects, so
                // local presses do nothing then.
                if (dlnaManager.isPlayerActive()) {
                    dlnaManager.playPrevious()
                } else {
                    musicPlayer?.previous()
                }
            }
            R.id.playPause -> {
                if (dlnaManager.isPlayerActive()) {
                    dlnaManager.togglePlayPause()
                } else {
                    musicPlayer?.playPause()
                }
            }
            R.id.next -> {
                if (dlnaManager.isPlayerActive()) {
                    dlnaManager.playNext()
                } else {
                    musicPlayer?.next()
                }
            }
            R.id.remote -> {
                // The remote button always goes to the cast controller, whether or not a cast is
                // already active.
                dlnaManager.castCurrent()
            }
        }
    }

    /**
     * Seek positions arrive from the controller view as Long and are narrowed to Int for both the
     * renderer and the local player.
     */
    override fun onSeek(position: Long) {
        if (dlnaManager.isPlayerActive()) {
            dlnaManager.seekTo(position.toInt())
        } else {
            musicPlayer?.seekTo(position.toInt())
        }
    }

    override fun onMusicEvent(eventType: Int) {
        Debug.out("------- Music onEvent -------> " + PlayerEvent.getEventName(eventType))
        // Only PREPARING, PLAYING and PAUSE change the controller; PLAYING marks playing and
        // refreshes duration and position, the other two mark paused.
        when (eventType) {
            PlaybackState.PREPARING -> findViewById<MusicPlayerController>(R.id.musicController)?.setPlayPauseStatus(false)
            PlaybackState.PLAYING -> {
                findViewById<MusicPlayerController>(R.id.musicController)?.setPlayPauseStatus(true)
                musicPlayer?.getDuration()?.let { duration ->
                    findViewById<MusicPlayerController>(R.id.musicController)?.setDuration(duration)
                }
                musicPlayer?.getCurrentPosition()?.let { progress ->
                    findViewById<MusicPlayerController>(R.id.musicController)?.setProgress(progress)
                }
            }
            PlaybackState.PAUSE -> findViewById<MusicPlayerController>(R.id.musicController)?.setPlayPauseStatus(false)
        }
    }

    override fun onMusicChanged(music: Music?) {
        updateMusicInfo(music)
    }

    /**
     * The position argument is not used; the value is read again from the player, and nothing
     * happens before the service connects.
     */
    override fun onProgressUpdate(position: Int) {
        musicPlayer?.getCurrentPosition()?.let { progress ->
            findViewById<MusicPlayerController>(R.id.musicController)?.setProgress(progress)
        }
    }

    /**
     * Back and both volume keys are consumed only while casting, so the volume keys drive the
     * renderer through the cast controller; otherwise every key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (dlnaManager.isPlayerActive()) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    handleBack()
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    dlnaManager.volumeUp()
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    dlnaManager.volumeDown()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While casting, leaving goes through confirmExit instead of closing the screen directly.
     */
    private fun handleBack() {
        if (dlnaManager.isPlayerActive()) {
            dlnaManager.confirmExit()
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        const val ARGS_MUSIC = "args_music"
        const val ARGS_FOLDER = "args_folder"

        /**
         * Both extras go in as Serializable values, which is how onCreate reads them back with
         * getSerializableExtra.
         */
        fun start(context: Context?, music: LocalMusic?, folder: Folder?) {
            val intent = Intent(context, LocalMusicPlayerActivity::class.java)
            intent.putExtra(ARGS_MUSIC, music)
            intent.putExtra(ARGS_FOLDER, folder)
            context?.startActivity(intent)
        }
    }

}
