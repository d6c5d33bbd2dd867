/*
 * Top-level extension helpers shared across the app: debug printing and error logging, toasts,
 * delayed callbacks, dp-to-pixel conversion, view visibility and sizing, chained map writes,
 * grouped list-item backgrounds and waking a locked screen. The Fragment and View variants forward
 * to their Context or Activity. The Fragment ones return 0 or do nothing when there is no context
 * or activity. The delayed helpers each build a Handler on the calling thread's Looper, so they
 * must run on a thread that has one; retry schedules through postDelayedAction.
 */
package com.mineza.xiaoyue.common

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.support.annotation.ColorRes
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.LoadMoreRecyclerAdapter
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.avos.avoscloud.AVOSCloud
import com.cyveto.utils.CommonUtils
import com.mineza.xiaoyue.common.logger.LogSwitch

import org.jetbrains.anko.backgroundResource

fun Any?.debugPrint(){
    // Output goes to stdout only when the log switch allows it; a null receiver prints as "null".
    if (LogSwitch.getInstance().debugPrintSwitch())
        println(this)
}

fun showToast(text: CharSequence?) {
    // A null text is dropped here and never reaches Toast.show.
    text ?: return
    Toast.show(text.toString())
}

fun showToast(text: Int) {
    Toast.show(text)
}

fun showSystemToast(text: CharSequence?) {
    Toast.makeText(AVOSCloud.applicationContext, text, android.widget.Toast.LENGTH_SHORT).show()
}

fun showSystemToast(text: Int) {
    Toast.makeText(AVOSCloud.applicationContext, text, android.widget.Toast.LENGTH_SHORT).show()
}

/**
 * 输出log日志
 */
fun Throwable?.printError(msg: String? = null) {
    // A null throwable logs nothing, not even msg.
    if (this == null) return
    if (msg != null) Debug.error(msg)
    Debug.printStackTrace(this)
}


fun postDelayed2(r: Runnable, delay: Long): Boolean {
    // A new Handler binds to the calling thread's Looper, so the runnable runs on that thread; on
    // a thread without a Looper the constructor throws.
    return Handler().postDelayed(r, delay)
}

fun postDelayedAction(delay: Long = 100, r: () -> Unit): Boolean {
    return Handler().postDelayed(r, delay)
}

fun Context.dipToPx(dp: Int): Int {
    return CommonUtils.dpToPx(this, dp)
}

fun Context.dipToPx(dp: Float): Int {
    return CommonUtils.dpToPx(this, dp)
}


fun Fragment.dipToPx(dp: Int): Int {
    // Returns 0 when the fragment has no context, e.g. before attach.
    return context?.dipToPx(dp) ?: 0
}


fun Fragment.dipToPx(dp: Float): Int {
    return context?.dipToPx(dp) ?: 0
}

fun View.dipToPx(dp: Int): Int {
    return context.dipToPx(dp)
}

fun View.dipToPx(dp: Float): Int {
    return context.dipToPx(dp)
}

fun Context.getIntRes(resId: Int) = resources.getInteger(resId)

fun Fragment.getIntRes(resId: Int) = resources.getInteger(resId)

fun Context.startActivity(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

fun Fragment.startActivity(cls: Class<*>) {
    // Does nothing when the fragment has no activity.
    activity?.startActivity(cls)
}

inline fun View.setVisible(visible: Boolean)  {
    // false means GONE, not INVISIBLE, so the view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

inline fun View.show() {
    visibility = View.VISIBLE
}

/**
 * 不可见但占用空间
 */
inline fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * 不可见，且不占用空间
 */
inline fun View.makeGone(){
    visibility = View.GONE
}

inline val View.isVisible: Boolean
    get() = visibility == View.VISIBLE
inline val View.isGone: Boolean
    get() = visibility == View.GONE

inline val View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE

fun View.setSize(width: Int, height: Int) {
    // Writes into the existing LayoutParams, so the view must already have them; the new size
    // shows at the next layout pass.
    layoutParams.width = width
    layoutParams.height = height
}


/**
 * 设置view的LayoutParams宽高,width->height
 */
fun View.setSquareSize(width: Int) {
    layoutParams.width = width
    layoutParams.height = width
}

/**
 * Only the requested orientation is checked, so an unspecified orientation or a detached fragment
 * reads as not portrait.
 */
val Fragment.isPortrait
    get() = activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

/// VIEW GROUP ///////////////////////////////////////

fun ViewGroup.getChildView(position: Int): View {
    return getChildAt(position)
}

/// CONTEXT //////////////////////////////////////////
fun Context.inflateView(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View = LayoutInflater.from(this).inflate(resource, root, attachToRoot)

/// COLLECTION ///////////////////////////////////////

fun <T> List<T>?.isListEmpty(): Boolean = this == null || this.isEmpty()

/**
 * Null counts as empty, so this is true only for a non-null list with items.
 */
fun <T> List<T>?.isListNotEmpty(): Boolean = !isListEmpty()

/// HASHMAP ////////////////////////////////////////

fun <K, V> HashMap<K, V>.putChained(key: K, value: V): HashMap<K, V> {
    put(key, value)
    return this
}

/**
 * HashMap receivers resolve to the more specific HashMap overload; this one serves other
 * MutableMaps.
 */
fun <K, V> MutableMap<K, V>.putChained(key: K, value: V): MutableMap<K, V> {
    put(key, value)
    return this
}


fun <K, V> HashMap<K, V>.putAllChained(map: Map<K, V>): HashMap<K, V> {
    putAll(map)
    return this
}


fun <K, V> HashMap<K, V>.putIfNotNull(key: K, value: V?): HashMap<K, V> {
    // A null value leaves any existing entry for key untouched rather than removing it.
    value?.let { put(key, it) }
    return this
}

fun Context.getColorCompat(@ColorRes resId: Int): Int {
    // From API 23 the theme-aware overload is used with no theme; older versions fall back to the
    // single-argument call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(resId, null) else resources.getColor(resId)
}

/**
 * 按在分组中的位置设置列表项的圆角背景
 * @param start 分组第一项的位置
 * @param count 分组项数
 */
fun <T> BaseViewHolder<T>.setItemBackground(start:Int,count:Int,view: View = itemView){
    val curIndex = adapterPosition
    // Positions before start, or count of 0 or less, keep their background. Example: start=2,
    // count=3 gives position 2 the top-rounded drawable, 4 the bottom-rounded one and 3 the plain
    // selector; count=1 gives a fully rounded background.
    if (curIndex>=start&&count>0){
        if (count==1){
            view.backgroundResource = R.drawable.round_bg_white
        }else{
            if (curIndex==start){
                view.backgroundResource = R.drawable.round_bg_white_top
            }else if(curIndex == count+start -1){
                view.backgroundResource = R.drawable.round_bg_white_bottom
            }else{
                view.backgroundResource = R.drawable.default_item_selector_white
            }
        }
    }
}
/**
 * 页面总数
 * @param total 总数
 * @param pageSize 页面大小
 */
fun <T> LoadMoreRecyclerAdapter<T>.getPageCount(total:Int = count,pageSize:Int = 40):Int{
    // total defaults to the adapter's count and pageSize to 40; the rounding rule is left to
    // CommonUtils.pageCount.
    return CommonUtils.pageCount(total, pageSize)
}

fun View.getVisibleRect():Rect{
    val rect = Rect()
    // The rect is in global coordinates; the boolean telling whether any part is visible is not
    // passed back.
    getGlobalVisibleRect(rect)
    return rect
}

inline fun SwipeRefreshLayout.refreshAndRun( action:() -> Unit){
    // The spinner is turned on before action runs and nothing here turns it off, so the action or
    // its callback must reset isRefreshing.
    isRefreshing = true
    action()
}

/**
 * Works on a nullable receiver: null gives false.
 */
fun CharSequence?.isNotBlank() = !isNullOrBlank()


fun CharSequence?.isNotEmpty() = !isNullOrEmpty()

fun Context.buildNewTaskIntent(cls: Class<*>):Intent{
    val intent = Intent(this,cls);
    // Assigning flags replaces any earlier ones before SINGLE_TOP is added; together they reuse an
    // existing instance of cls by clearing the activities above it and delivering the intent to it
    // rather than recreating it.
    intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    return intent
}



fun Activity.unlockScreen(){
    // These flags let the activity show over the lock screen, turn the screen on and keep it on
    // while shown.
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // The keyguard is also disabled through KeyguardManager; any failure is only printed, and the
    // window flags stay set.
    try {
        val km = applicationContext
                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val kl = km.newKeyguardLock("unLock")
        kl.disableKeyguard()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}



/**
 * 次数减一后仍大于0时，延迟delayMillis毫秒以剩余次数回调retry
 */
fun Int.retry(delayMillis: Long = 100,retry:(i:Int)->Unit) {
    // Example: 3.retry calls back with 2 after the delay, while 1.retry calls nothing; the
    // callback must call i.retry itself to keep counting down.
    val remaining = this - 1
    if (remaining > 0) {
        postDelayedAction(delayMillis) {
            retry(remaining)
        }
    }
}

/**
 * 同 makeGone()
 */
fun View.gone() = makeGone()
