/*
 * A bound service that creates one player in onCreate and stops and then releases it in onDestroy.
 * Clients in the same process cast the binder to MusicBinder, call getService and then use
 * getPlayer to reach the player.
 */
package com.mineza.xiaoyue.player.music

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.veltetia.util.Debug

class MusicService : Service() {

    var musicPlayer: MusicPlayerControl? = null

    /**
     * Each bind returns a new MusicBinder. getService hands back this instance, so it only works
     * for in-process clients.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return MusicBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // The service passes itself as the player's context.
        musicPlayer = MusicPlayer(this)
    }

    override fun onUnbind(intent: Intent): Boolean {
        Debug.anchor()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        Debug.anchor()
        musicPlayer?.stop()
        musicPlayer?.release()
        super.onDestroy()
    }

    fun getPlayer(): MusicPlayerControl? = musicPlayer

    /**
     * Inner, so it can return the enclosing service instance.
     */
    inner class MusicBinder : Binder() {
        fun getService(): MusicService {
            return this@MusicService
        }
    }
}
