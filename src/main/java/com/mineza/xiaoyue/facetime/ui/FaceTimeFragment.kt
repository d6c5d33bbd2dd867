/*
 * Runs the screen for a one-to-one video call and implements CallView, so the CallPresenter can
 * push call events back into the UI. In onCreate it reads the peer user, the call direction and an
 * orientation flag from the hosting activity's intent, and those values feed both the presenter
 * and the initial screen. Every visible state change goes through applyStatus, which stores the
 * UIStatus and then reconfigures the top bar, the bottom buttons, the user-info block and the
 * status text in that order. Outgoing calls start only after the camera/audio permission callback
 * reaches placeCall, while incoming calls start as soon as the view is created. A call can end
 * through the hang-up button, through presenter callbacks, or through a CallHangUpEvent received
 * on the EventBus from onCreate until onDestroyView.
 */
package com.mineza.xiaoyue.facetime.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.veltetia.util.Debug
import com.cyveto.stats.CallStats
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.makeInvisible
import com.mineza.xiaoyue.common.getChildView
import com.mineza.xiaoyue.common.isPortrait
import com.mineza.xiaoyue.common.postDelayedAction
import com.mineza.xiaoyue.common.setSize
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.common.setImageWithOffset
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.utils.PermissionUtils
import com.mineza.xiaoyue.facetime.CallLogFactory
import com.mineza.xiaoyue.facetime.R
import com.mineza.xiaoyue.facetime.UIStatus
import com.mineza.xiaoyue.facetime.iview.CallView
import com.mineza.xiaoyue.facetime.presenter.CallPresenter
import com.mineza.xiaoyue.im.CallHangUpEvent
import com.mineza.xiaoyue.im.IMManager
import com.gun0912.tedpermission.TedPermission

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_facetime.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FaceTimeFragment : BaseMvpFragment<CallView, CallPresenter>(), CallView {
    /**
     * Peer read from the intent. It stays null when the extra is missing or is not a User, and
     * null mobile or avatar values are then passed on as they are.
     */
    private var user: User? = null
    /**
     * Call direction from the intent, defaulting to 5 when the extra is absent. Only 1 (outgoing)
     * and 2 (incoming) are matched below.
     */
    private var action: Int = 0
    /**
     * Written only by applyStatus. The hang-up branch and onPeerHangup read it to decide
     * statistics, the hang-up reason and whether to log a missed call.
     */
    private lateinit var  uiStatus: UIStatus
    /**
     * Set on the hang-up button and never cleared, so it stays true for the rest of this
     * fragment's life.
     */
    private var hangingUp = false
    /**
     * When true, the avatar is a fixed mipmap instead of the user's avatar URL. The same value is
     * handed to the presenter.
     */
    private var orientation = true
    private var cameraEnabled = true


    /**
     * Registering here pairs with unregistering in onDestroyView. The intent extras are read here
     * because createPresenter and refreshUserInfo rely on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // The safe cast turns a Parcelable of another type into null instead of throwing.
        user = activity.intent.getParcelableExtra<Parcelable>("user") as? User
        action = activity.intent.getIntExtra("action", 5)
        orientation = activity.intent.getBooleanExtra("orientation", true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_facetime, container, false)
    }

    /**
     * Listeners are bound and the initial status is set here. For outgoing calls the presenter is
     * started only later, from placeCall.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestPermissions()
        bindClickListeners()
        refreshUserInfo()
        if (action == 2) {
            presenter.start()
            CallStats.onCallInShown()
        } else {
            CallStats.onCallOutShown()
        }
    }

    override fun onDestroyView() {
        Debug.out("FaceTimeFragment.onDestroyView: ")
        super.onDestroyView()
        // The presenter is released before unregistering, so no further events are delivered after
        // this point.
        presenter.release()
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): CallPresenter {
        // The presenter receives whatever action, user and orientation hold when this runs.
        return CallPresenter(context, action, user, orientation)
    }


    /**
     * Whether permission is granted or denied, the listener calls placeCall. If building or
     * checking the request throws, the exception is only logged and placeCall is not reached from
     * here.
     */
    private fun requestPermissions() {
        try {
            TedPermission.with(context)
                    .setPermissions(*PermissionUtils.getCameraAudioPermissions())
                    .setPermissionListener(object : PermissionUtils.PermissionCallback() {
                        override fun onPermissionGranted() {
                            placeCall()
                        }
                        override fun onPermissionDenied(list: ArrayList<String>?) {
                            super.onPermissionDenied(list)
                            placeCall()
                        }
                    }).check()
        } catch (e: Exception) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * startView runs for every direction. Only an outgoing call (action 1) also starts the
     * presenter and requires an IM login; without a login it shows a network toast, moves to
     * CALL_STOPPED and closes the activity after one second.
     */
    private fun placeCall() {
        presenter.startView()
        if (action == 1) {
            presenter.start()
            Debug.out("isOnline: " + IMManager.getInstance().isLoggedIn())
            if (IMManager.getInstance().isLoggedIn()) {
                presenter.resetStatus()
            } else {
                showToast("网络连接异常，请检查您的网络状态")
                applyStatus(UIStatus.CALL_STOPPED)
                finishAfterDelay()
            }
        }
    }

    /**
     * Safe calls skip any button absent from the inflated layout.
     */
    private fun bindClickListeners() {
        btnVideoMute?.setOnCheckedChangeListener(checkedChangeListener)
        btnCloseCamera?.setOnCheckedChangeListener(checkedChangeListener)

        btnAccept?.setOnClickListener(buttonClickListener)
        btnHangUp?.setOnClickListener(buttonClickListener)
        btnSwitchCamera?.setOnClickListener(buttonClickListener)
        btnOpenVideo?.setOnClickListener(buttonClickListener)
        btnMonitoringHangUp?.setOnClickListener(buttonClickListener)
    }

    /**
     * One listener serves all buttons and dispatches by comparing the clicked view with each
     * synthetic view reference.
     */
    private val buttonClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            if (view == btnAccept) {
                // Accepting needs both a network connection and an IM login. An incoming call log
                // is written only when the user has a mobile number.
                if (NetworkUtils.isNetworkConnected(context)
                        && IMManager.getInstance().isLoggedIn()) {
                    presenter.acceptCall()
                    CallStats.onAcceptClick()
                    user?.mobile?.let { CallLogFactory.createIncomingLog(it) }
                } else {
                    showToast(resources.getString(R.string.network_error))
                }
            } else if (view == btnHangUp) {
                // This flag is what isHangingUp() reports.
                hangingUp = true
                // Statistics depend on the status at the moment of the click. In CALLING, the
                // direction decides between the incoming and outgoing hang-up counters.
                when (uiStatus) {
                    UIStatus.CALL_IN -> CallStats.onRejectClick()
                    UIStatus.CALL_OUT -> CallStats.onCancelClick()
                    UIStatus.CALLING -> if (action == 2) {
                        CallStats.onCallInHangUp()
                    } else {
                        CallStats.onCallOutHangUp()
                    }
                    else -> {}
                }
                // Rejecting an incoming call ends with reason 6. Every other hang-up uses 5, the
                // same value onConnectionLost() sends.
                val hangupReason = if (uiStatus == UIStatus.CALL_IN)
                    6
                else
                    5
                // Only cancelling an outgoing invitation shows call_cancel. For example, hanging
                // up during CALLING sends reason 5 and shows call_stop.
                val hangupTextId = if (uiStatus == UIStatus.CALL_OUT)
                    R.string.call_cancel
                else
                    R.string.call_stop
                presenter.endCall(hangupReason)
                showToast(hangupTextId)
            } else if (view == btnSwitchCamera) {
                presenter.toggleCamera()
            } else if (view == btnOpenVideo) {
            } else if (view == btnMonitoringHangUp) {
            }
        }
    }

    /**
     * Dispatches by identity between the mute toggle and the camera toggle.
     */
    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            if (button == btnVideoMute) {
                presenter.setMuted(isChecked)
            } else if (button == btnCloseCamera) {
                // cameraEnabled is set through setCameraAvailable(). While it is false the toggle is
                // not passed to the presenter.
                if (cameraEnabled) {
                    presenter.setLocalCameraClosed(isChecked)
                    // The label offers the opposite action: checked, meaning the camera is closed,
                    // shows open_camera.
                    btnCloseCamera.text = if (isChecked)
                        resources.getString(R.string.open_camera)
                    else
                        resources.getString(R.string.close_camera)
                } else {
                    showToast(R.string.open_camera_error)
                }

            }
        }

    }

    private fun refreshUserInfo() {
        // The orientation flag chooses between a fixed TV image and the peer's avatar URL.
        if (orientation) {
            imageAvatar?.setImageWithOffset(R.mipmap.ic_facetime_tv)
        } else {
            imageAvatar?.setImageUrl(user?.avatar)
        }
        val remark = CacheData.instance.findRemark(user?.mobile)?.remark
        // A non-empty cached remark wins over the raw mobile number.
        textUsername?.text = if (remark.isNotEmpty()) remark else user?.mobile
        // 1: outgoing call, 2: incoming call
        when (action) {
            1 -> applyStatus(UIStatus.CALL_OUT)

            2 -> applyStatus(UIStatus.CALL_IN)
        }
        // Re-applies the current status. For actions 1 and 2 this repeats the call just made
        // above.
        applyStatus(uiStatus)
    }

    override fun showCalling() {
        applyStatus(UIStatus.CALLING)
    }

    override fun onPeerHangup() {
        // Only a call that was still ringing inbound is logged as missed. The screen then stops
        // and the activity closes after one second.
        if(uiStatus == UIStatus.CALL_IN) {
            CallLogFactory.createMissedLog(user?.mobile)
        }
        applyStatus(UIStatus.CALL_STOPPED)
        finishAfterDelay()
    }

    override fun onConnectionLost() {
        presenter.endCall(5)
    }

    /**
     * Only stores the flag that the camera toggle checks; the button itself is not changed.
     */
    override fun setCameraAvailable(available: Boolean) {
        this.cameraEnabled = available

    }

    override fun closeLocalCamera(isClose: Boolean, tips: String?) {
        textLocalVideo?.setVisible(isClose)
        // A null tip falls back to the default close_camera_local text.
        textLocalVideo?.text = tips?: getString(R.string.close_camera_local)
    }

    override fun onRemoteVideoMuted(uid: Int, muted: Boolean) {
        // Only the first child of the remote container is checked. Its visibility changes only
        // when its tag equals uid.
        if (layoutRemoteVideo.childCount > 0) {
            (layoutRemoteVideo.getChildView(0) as? SurfaceView)?.apply {
                if (tag == uid) {
                    setVisible(!muted)
                }
            }
        }
        // The remote placeholder follows the muted flag for any uid, even when the surface's tag
        // did not match.
        textRemoteVideo?.setVisible(muted)
    }

    override fun setLocalView(surfaceView: SurfaceView?) {
        if (surfaceView != null) {
            // The preview shadow appears with the local surface and is hidden again in
            // applyVideoLayout.
            previewShadow?.show()
            attachVideoView(layoutLocalVideo, surfaceView)
        }
    }

    override fun setRemoteView(surfaceView: SurfaceView?) {
        if (surfaceView != null) {
            attachVideoView(layoutRemoteVideo, surfaceView)
        }
    }

    /**
     * Clearing the container first keeps at most one surface in it, which is why
     * onRemoteVideoMuted only needs to look at child 0. The surface fills its parent.
     */
    private fun attachVideoView(container: ViewGroup?, surfaceView: SurfaceView?) {
        if (surfaceView != null) {
            container?.show()
            container?.removeAllViews()
            container?.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * A portrait layout never switches the activity back. Only the landscape direction changes
     * orientation and window flags.
     */
    override fun applyVideoLayout(landscape: Boolean) {
        // Landscape in portrait switches the activity to sensor landscape and fullscreen.
        if (landscape && isPortrait) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        previewShadow?.makeGone()
        val smallWidth = resources.getDimensionPixelOffset(R.dimen.facetime_small_width)
        val smallHeight = resources.getDimensionPixelOffset(R.dimen.facetime_small_height)
        // The small view's width and height are swapped between the two states: landscape gets the
        // width/height pair, and portrait gets it transposed.
        if (landscape) {
            // Given dimens of, say, 120 and 160, landscape sizes the small view 120 by 160 and
            // portrait sizes it 160 by 120.
            layoutSmallView.setSize(smallWidth, smallHeight)
        } else {
            layoutSmallView.setSize(smallHeight, smallWidth)
        }
    }

    override fun onPeerJoined() {
        // Once the peer joins, the presenter's pending timeout is cancelled.
        presenter.cancelTimeout()
    }

    override fun isHangingUp(): Boolean {
        return hangingUp
    }

    override fun onTick(duration: Long, formatTime: String) {
        // Only the preformatted text is shown; the raw duration is ignored.
        textDuration?.text = formatTime
    }

    private fun finishAfterDelay() {
        // Waits 1000 ms so the final state and toast stay visible. The safe call skips finishing
        // if the fragment is no longer attached.
        postDelayedAction(1000L) { activity?.finish() }
    }

    private fun applyStatus(useStatus: UIStatus) {
        // uiStatus is stored before the updaters run, so anything reading it afterwards sees the
        // new state.
        uiStatus = useStatus
        updateTopActions(useStatus)
        updateBottomActions(useStatus)
        updateUserInfoState(useStatus)
        updateActionText(useStatus)
    }

    private fun updateActionText(useStatus: UIStatus) {
        Debug.out("switchTextAction: " + useStatus)
        // CALL_IN and CALL_OUT hide the timer, and CALLING shows it. Other statuses only clear the
        // text and leave the timer's visibility unchanged.
        when (useStatus) {
            UIStatus.CALL_IN -> {
                textAction?.text = "邀请你视频通话"
                textDuration?.makeGone()
            }
            UIStatus.CALL_OUT -> {
                textAction?.text = "正在等待对方接受邀请..."
                textDuration?.makeGone()
            }
            UIStatus.CALLING -> {
                textAction?.text = "通话中"
                textDuration?.show()
            }
            else -> textAction?.text = null
        }
    }

    private fun updateUserInfoState(useStatus: UIStatus) {
        Debug.out("switchUserInfoState: " + useStatus)
        when (useStatus) {
            UIStatus.CALL_IN,
            UIStatus.CALL_OUT -> layoutUserInfo?.show()
            // CALL_STOPPED leaves the user-info block as it was, so the last screen stays visible
            // until the activity closes. CALLING and MONITORING hide it.
            UIStatus.CALL_STOPPED -> return
            else -> layoutUserInfo?.makeGone()
        }
    }

    private fun updateTopActions(useStatus: UIStatus) {
        Debug.out("switchTopAction: " + useStatus)
        // CALL_STOPPED leaves the top bar untouched. btnScreenshot is shown in MONITORING but is
        // not hidden by the CALLING branch.
        when (useStatus) {
            UIStatus.CALLING -> {
                layoutActionTop?.show()
                btnVideoMute?.show()
                btnMonitoringHangUp?.makeGone()
            }
            UIStatus.MONITORING -> {
                layoutActionTop?.show()
                btnVideoMute?.makeGone()
                btnScreenshot?.show()
                btnMonitoringHangUp?.show()
            }
            UIStatus.CALL_STOPPED -> return
            else -> {
                layoutActionTop?.makeGone()
            }
        }
    }

    private fun updateBottomActions(useStatus: UIStatus) {
        Debug.out("switchBottomAction: " + useStatus)
        // Every child of the bottom bar is hidden first, so a status without a branch below, such
        // as CALL_STOPPED, leaves all of them gone.
        layoutActionBottom?.apply {
            for (i in 0 until childCount) {
                getChildAt(i).makeGone()
            }
        }
        when (useStatus) {
            UIStatus.CALL_IN -> {
                btnCloseCamera?.makeGone()
                btnHangUp?.show()
                // Invisible rather than gone keeps its space, so the other buttons stay in their
                // positions.
                btnSwitchCamera?.makeInvisible()
                btnAccept?.show()
                btnOpenVideo?.makeGone()
            }
            UIStatus.CALL_OUT -> {
                btnCloseCamera?.makeGone()
                btnHangUp?.show()
                btnSwitchCamera?.makeGone()
                btnAccept?.makeGone()
                btnOpenVideo?.makeGone()
            }
            UIStatus.CALLING -> {
                btnCloseCamera?.show()
                btnHangUp?.show()
                btnSwitchCamera?.show()
                btnAccept?.makeGone()
                btnOpenVideo?.makeGone()
            }
            UIStatus.MONITORING -> {
                btnCloseCamera?.makeGone()
                btnHangUp?.makeGone()
                btnSwitchCamera?.makeGone()
                btnAccept?.makeGone()
                btnOpenVideo?.show()
            }
            else -> {}
        }
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallHangUp(event: CallHangUpEvent) {
        Debug.out("OnCallHangUpEvent: event ------------------>")
        // Only events for the current call are handled, and only when the logged-in user did not
        // send it or is its receiver. For example, from A to B seen by A is ignored, while from B
        // to A seen by A is handled.
        if (presenter.isCurrentCall(event.uniqueCode)
                && (event.from != event.loginId || event.to == event.loginId)) {
            if (event.from != event.to) {
                // The toast is skipped when sender and receiver are the same id.
                showToast(R.string.call_hangup)
            }
            // The UI stops first, and then the presenter stops the call.
            onPeerHangup()
            presenter.stopCall()
        }
    }


}
