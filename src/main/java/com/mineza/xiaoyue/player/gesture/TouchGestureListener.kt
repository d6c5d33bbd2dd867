/*
 * Turns drags on a player view into seek, brightness and volume gestures. onTouch records the
 * start point on down. On move, a mostly horizontal drag beyond xThreshold previews a seek through
 * seekBy, while other drags past a threshold go to handleSwipe: brightness when the drag starts on
 * the left half, volume on the right half. handleSwipe measures against the previous move event.
 * On up, a horizontal drag commits the seek, and a touch that moved less than TOUCH_SLOP in both
 * axes is reported as a click.
 */
package com.mineza.xiaoyue.player.gesture

import android.content.Context
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import com.veltetia.util.Debug
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.DateUtils
import com.cyveto.utils.ScreenUtils
import kotlin.math.abs

class TouchGestureListener(
        private val context: Context?,
        private val playback: GestureCallback?,
        enableSeek: Boolean = true,
        enableBrightness: Boolean = true,
        enableVolume: Boolean = true) : View.OnTouchListener {

    /**
     * Resolved on first volume use; stays null when context is null, so volume calls do nothing.
     */
    private val audioManager: AudioManager? by lazy {
        context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }
    private val screenWidth: Int = ScreenUtils.getScreenWidth(context)
    private val screenHeight: Int = ScreenUtils.getScreenHeight(context)
    private val xThresholdDp = 30
    private val yThresholdDp = 30
    /**
     * Splits the screen into a left brightness side and a right volume side; a drag starting
     * exactly on it adjusts neither.
     */
    private val centerX = screenWidth / 2
    /** unit px in x-axis */
    private val xThreshold: Float = CommonUtils.dpToPx(context, xThresholdDp).toFloat()
    /** unit px in y-axis */
    private val yThreshold: Float = CommonUtils.dpToPx(context, yThresholdDp).toFloat()

    private var startX = -1f
    private var startY = -1f
    /**
     * Set during moves and read on up; only DIRECTION_REWIND and DIRECTION_FORWARD lead to a
     * committed seek.
     */
    private var direction = NO_DIRECTION
    /**
     * Absolute distances from the down point to the latest move, reset on down and still read on
     * up for the click test.
     */
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Copy of the previous swipe event, the baseline that handleSwipe measures each step from.
     */
    private var lastEvent: MotionEvent? = null
    /**
     * -1 until first read from the system on a down; afterwards it is tracked here in 0 to 255
     * across gestures.
     */
    private var currentBrightness = -1
    private var volumeEnabled = true
    private var brightnessEnabled = true
    private var seekEnabled = true

    companion object {
        /**
         * Compared with raw pixel deltas, not dp.
         */
        private const val TOUCH_SLOP = 60
        private const val HALF_RATIO = 0.5f
        private const val NO_DIRECTION = -1
        private const val DIRECTION_REWIND = 1
        private const val DIRECTION_FORWARD = 2
        private const val DIRECTION_UP = 3
        private const val DIRECTION_DOWN = 4
        const val MODE_NONE = 0
        const val MODE_VOLUME = 1
        const val MODE_BRIGHTNESS = 2
        const val MODE_SEEK = 3
        const val MAX_BRIGHTNESS = 255f
        const val MODE_OTHER = 4
    }

    init {
        setSeekEnabled(enableSeek)
        setBrightnessEnabled(enableBrightness)
        setVolumeEnabled(enableVolume)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                direction = NO_DIRECTION;
                startX = event.rawX;
                startY = event.rawY;
                deltaX = 0f;
                deltaY = 0f;
                // Read once; later gestures continue from the tracked value. A -1 result, when the
                // setting is missing, triggers a new read on the next down.
                if (currentBrightness == -1) {
                    currentBrightness = SystemControl.getScreenBrightness(context)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                run {
                    val newX = event.rawX;
                    val newY = event.rawY;
                    deltaX = Math.abs(startX - newX);
                    deltaY = Math.abs(startY - newY);
                    val horizontal = deltaX - deltaY > 0;
                    // Below both thresholds (30 dp each, e.g. 90 px at density 3) the move is not
                    // consumed and nothing changes.
                    if (deltaX >= xThreshold || deltaY >= yThreshold) {
                        if (deltaX > xThreshold && horizontal) {// left or right
                            direction = if (startX > newX) DIRECTION_REWIND else DIRECTION_FORWARD
                            // Signed distance: positive when dragged right, which previews a
                            // forward seek.
                            seekBy(newX - startX);
                            return false;
                        }
                        if (deltaY > yThreshold && !horizontal) {// up or down
                            direction = if (startY > newY) DIRECTION_UP else DIRECTION_DOWN
                        }
                        // left side or right side
                        if (startX < centerX) {
                            this.handleSwipe(event, MODE_BRIGHTNESS);
                        } else if (startX > centerX) {
                            this.handleSwipe(event, MODE_VOLUME);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                resetGesture()
                // A touch with no move events keeps both deltas at 0 and counts as a click.
                if (deltaX < TOUCH_SLOP && deltaY < TOUCH_SLOP) playback?.onClickView()
            }
        }
        return true
    }

    /**
     * The first call of a swipe only stores a copy as baseline; each later step that is applied
     * replaces the baseline with the current event.
     */
    private fun handleSwipe(event: MotionEvent, mode: Int) {
        if (context == null) return
        val lastEvent = this.lastEvent;
        if (lastEvent == null) {
            this.lastEvent = MotionEvent.obtain(event)
            return
        }

        if (mode == MODE_BRIGHTNESS && brightnessEnabled) {
            // Negative when moving up, which raises brightness.
            val distance = event.rawY - lastEvent.rawY
            // A move too small for one brightness step returns and keeps the old baseline, so
            // small moves add up.
            if (abs(distance * MAX_BRIGHTNESS / (screenHeight * HALF_RATIO)) < 1) return
            Debug.out("onPortraitMove，current brightness=$currentBrightness");
            if (distance < 0) {
                // Example: screenHeight 2000 gives 255 per 1000 px, so moving up 40 px adds 10
                // (10.2 truncated).
                currentBrightness += abs((distance * MAX_BRIGHTNESS / (screenHeight * HALF_RATIO)).toInt());
            } else if (distance > 0) {
                currentBrightness -= abs((distance * MAX_BRIGHTNESS / (screenHeight * HALF_RATIO)).toInt());
            }
            if (currentBrightness < 0) {
                currentBrightness = 0;
            } else if (currentBrightness > MAX_BRIGHTNESS) {
                currentBrightness = MAX_BRIGHTNESS.toInt()
            }
            // Passes the 0 to 255 value; setScreenBrightness scales it to the window's 0 to 1
            // range.
            SystemControl.setScreenBrightness(context, currentBrightness.toFloat())
            // Example: 128 * 100 / 255 = 50.19, reported as 50.
            val percentBrightness = (currentBrightness * 100 / MAX_BRIGHTNESS).toInt()
            playback?.onBrightnessChanged(percentBrightness)
        } else if (mode == MODE_VOLUME && volumeEnabled) {
            val distance = event.rawY - lastEvent.rawY
            // A step needs a move of at least screenHeight / 60 px, e.g. 33 px for 2000; shorter
            // moves return with the old baseline so they add up.
            if (isWithinSlop(abs(distance), screenHeight)) return;
            if (distance < 0) {
                // Each qualifying event changes volume by one step, whatever the distance.
                SystemControl.increaseVolume(audioManager)
            } else if (distance > 0) {
                SystemControl.decreaseVolume(audioManager)
            }
            // Reports the raw stream volume, not a percentage; -1 when there is no AudioManager.
            playback?.onVolumeChanged(SystemControl.getVolume(audioManager));
        }

        // Also reached when the mode is disabled, so the baseline still moves on. The old copy is
        // recycled because obtain allocated it.
        lastEvent.recycle();
        this.lastEvent = MotionEvent.obtain(event);
    }

    private fun isWithinSlop(distance: Float, size: Int): Boolean {
        // Integer division on size before the comparison.
        return distance < size / 60;
    }

    private fun resetGesture() {
        // Clears the baseline so the next swipe starts a fresh one.
        lastEvent = null
        when (direction) {
            // Commits using the final deltaX left by the last move.
            DIRECTION_REWIND -> seekBackward()
            DIRECTION_FORWARD -> seekForward();
            else -> {/* no-op */}
        }
        direction = NO_DIRECTION;
    }

    private fun seekBackward() {
        if ((direction == NO_DIRECTION) || (deltaX < 0) || !seekEnabled) {
            Debug.out("invailid params during dealing doMoveLeft");
            return;
        }
        playback?.let {
            val position = it.position;
            val duration = it.duration;
            // No seek while paused or at position 0 or below.
            if (!it.isPlaying) return;
            if (position <= 0) return;
            // A drag across the full screen width moves a quarter of the duration, e.g. 540 px of
            // 1080 on a 600000 ms video gives 75000 ms.
            val seekDeltaTime = (deltaX * duration / (screenWidth * 4)).toLong();
            Debug.out("-- : $seekDeltaTime");
            // Clamped at 0 so a rewind never goes negative.
            it.onMove(Math.max(position - seekDeltaTime, 0L));
        }
    }

    private fun seekForward() {
        if ((direction == NO_DIRECTION) || (deltaX < 0) || !seekEnabled) {
            Debug.out("invailid params during dealing doMoveLeft");
            return;
        }
        playback?.let {
            val position = it.position;
            val duration = it.duration;
            if (!it.isPlaying) return;
            if (position <= 0) return;
            // Same scale as seekBackward: full screen width equals a quarter of the duration.
            val seekDeltaTime = (deltaX * duration / (screenWidth * 4)).toLong();
            Debug.out("++ : $seekDeltaTime");
            it.onMove(position + seekDeltaTime);
        }
    }

    private fun seekBy(distance: Float) {
        if ((direction == NO_DIRECTION) || (deltaX < 0) || !seekEnabled) {
            Debug.out("invailid params during dealing doMoveLeft");
            return;
        }
        playback?.let {
            val position = it.position;
            val duration = it.duration;
            if (!it.isPlaying) return;
            if (position <= 0) return;
            // Signed, so a left drag gives a negative offset and a backward preview.
            val seekTime = (distance * duration / (screenWidth * 4)).toLong()
            val forward = seekTime >= 0;
            // Keeps the previewed position within 0 and duration.
            val seekPosition = Math.min(Math.max(0L, position + seekTime), duration);
            // Text shows the target position over the total length.
            val seekTimeText = String.format("%s/%s", DateUtils.formatDurationMillis(seekPosition), DateUtils.formatDurationMillis(duration));
            it.onMoving(seekTimeText, forward);
        }
    }

    /**
     * Read on the next gesture; seekEnabled is checked both for the preview and for the commit on
     * up.
     */
    fun setSeekEnabled(value: Boolean) {
        seekEnabled = value
    }

    fun setBrightnessEnabled(value: Boolean) {
        brightnessEnabled = value
    }

    fun setVolumeEnabled(value: Boolean) {
        volumeEnabled = value
    }
}
