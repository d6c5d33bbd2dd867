/*
 * Binds the remote control screen to the shared sender. On create and on each new intent, it wraps
 * SenderImpl.sender in a KeyRemoter and gives it to the layout's fragment; if there is no sender,
 * it opens the scan screen and closes itself instead. A socket sender in a failure state is
 * reconnected first. The title bar button forwards to the fragment's keyboard switch.
 */
package com.mineza.xiaoyue.remoter.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.veltetia.util.Debug
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.Settings
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.remoter.MessageSender
import com.mineza.xiaoyue.remoter.R
import com.mineza.xiaoyue.remoter.RemoterExtends
import com.mineza.xiaoyue.remoter.SenderImpl
import com.mineza.xiaoyue.remoter.SenderStatus
import com.mineza.xiaoyue.remoter.SocketSender
import com.mineza.xiaoyue.remoter.key.KeyRemoter

class RemoteControlActivity : BaseActivity() {

    /**
     * Null until initRemoter finds the fragment, and stays null if that id holds another type; the
     * title bar click then does nothing.
     */
    private var fragment: RemoteControlFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_control)

        initTitleBar()
        // Runs before the intro check so that check can see the finish() this may call.
        initRemoter()
        // Not over the device list this screen hands over to when it has no TV to talk to.
        if (Settings.instance.isIntroRemoteControl && !isFinishing) IntroControlActivity.launch(this)

        // Hardware volume keys change the ring volume while this screen is in front.
        volumeControlStream = AudioManager.STREAM_RING
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the sender again, since it may have changed since the last bind.
        initRemoter()
    }

    private fun initTitleBar() {
        val titleBar: TitleBar = findViewById<TitleBar>(R.id.titleBar)!!
        titleBar.title = "示例TV遥控器"
        titleBar.setIconById(R.id.Next, R.mipmap.ic_tv_control_change_mode)
        titleBar.setOnClickListener(R.id.Next, View.OnClickListener {
            fragment?.doKeyboardSwitch()
        })
    }

    private fun initRemoter() {
        var sender: MessageSender? = SenderImpl.sender
        if (sender == null) {
            // No TV to talk to yet: pick one from the list, which opens this screen again.
            RemoteScanActivity.launch(this)
            finish()
            return
        }
        Debug.out("attachRemoter: senderStatus ---> ${sender?.senderStatus}")

        //Socket异常状态则重连
        val senderStatus: SenderStatus? = sender?.senderStatus
        // Only a socket sender in a failure state is reconnected; other senders are used as they
        // are.
        if (senderStatus != null && RemoterExtends.isFailure(senderStatus) && sender is SocketSender) {
            sender.reconnect(null)
        }

        // A fresh KeyRemoter on each call replaces the one the fragment held.
        val keyRemoter = KeyRemoter(sender)
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_tv_control) as? RemoteControlFragment
        fragment?.setRemoter(keyRemoter)
    }

    companion object {
        fun launch(context: Context) {
            val intent: Intent = Intent(context, RemoteControlActivity::class.java)
            // If an instance already sits in the task, the activities above it are removed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
