/*
 * Builds a phone dial pad from an inflated layout. Ten digit keys append their label text to a
 * number field, the delete key removes the last character or clears everything on a long press,
 * and the call key hands the current text to one registered listener. The field's font grows once
 * it holds any text. The call button's width is set from the screen width once, during
 * construction. The dialNumber property reads and replaces the field's text directly, without
 * going through the keys.
 */
package com.mineza.widget.phonedial

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * 手机拨号键盘视图
 */
class PhoneDialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Null if the layout has no such field; every use goes through ?., so digit and delete taps
     * would then do nothing.
     */
    private var dialNumberInput: EditText? = null
    private var dialCallButton: TextView? = null
    /**
     * Only one listener is held; setOnDialNumberListener replaces any earlier one.
     */
    private var dialNumberListener: DialNumberListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // view here is this view itself.
        val view = LayoutInflater.from(context).inflate(DialResources.LayoutResources.view_phone_dial, this)
        // Every key routes to the single onClick below, which tells the keys apart by view id.
        view.findViewById<TextView>(DialResources.IdResources.number0)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number1)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number2)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number3)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number4)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number5)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number6)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number7)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number8)?.setOnClickListener(this)
        view.findViewById<TextView>(DialResources.IdResources.number9)?.setOnClickListener(this)
        view.findViewById<ImageView>(DialResources.IdResources.dialDel)?.setOnClickListener(this)
        view.findViewById<ImageView>(DialResources.IdResources.dialDel)?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Goes through the dialNumber setter, so a long press clears the whole field;
                // returning true consumes the event, so the single-character delete click does not
                // also fire.
                dialNumber = null
                return true
            }
        })

        this.dialCallButton = view.findViewById<TextView>(DialResources.IdResources.dialCall)
        this.dialCallButton?.setOnClickListener(this)
        // Must run after dialCallButton is assigned, since it sizes that button; it is called only
        // here, so a later change in screen width is not reapplied.
        updateCallButtonWidth()

        this.dialNumberInput = view.findViewById<EditText>(DialResources.IdResources.textDialNumber)
        this.dialNumberInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Empty text gets 20.9 sp and any text gets 26.9 sp; this runs after every change,
                // including setText from dialNumber and deleteLastDigit.
                dialNumberInput?.textSize = if (s.isNullOrEmpty()) 20.9f else 26.9f
            }
        })
    }

    private fun updateCallButtonWidth() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val callButtonMargin = dpToPx(context, 26.9f)
        // Example: a 1080 px wide screen at density 3 gives 1080 * 2 / 3 + 80 = 800 px. If the
        // button has no layout params yet, nothing is changed.
        dialCallButton?.layoutParams?.width = screenWidth * 2 / 3 + callButtonMargin
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val id = v?.id
        if (id == DialResources.IdResources.number0
                || id == DialResources.IdResources.number1
                || id == DialResources.IdResources.number2
                || id == DialResources.IdResources.number3
                || id == DialResources.IdResources.number4
                || id == DialResources.IdResources.number5
                || id == DialResources.IdResources.number6
                || id == DialResources.IdResources.number7
                || id == DialResources.IdResources.number8
                || id == DialResources.IdResources.number9) {

            appendDigit(v)
        } else if (id == DialResources.IdResources.dialCall) {
            callNumber()
        } else if (id == DialResources.IdResources.dialDel) {
            deleteLastDigit()
        }
    }

    /**
     * 追加数字
     */
    private fun appendDigit(view: View?) {
        if (view is TextView) {
            // The key's visible label is appended, so the digit entered comes from the layout
            // text, not from the id.
            dialNumberInput?.append(view.text)
        }
    }

    /**
     * 删除最后一个数字
     */
    private fun deleteLastDigit() {
        val dialNumber = dialNumberInput?.text
        // Guards the empty case, where length - 1 would be -1 and subSequence would throw.
        if (!TextUtils.isEmpty(dialNumber)) {
            // setText replaces the whole text and fires the TextWatcher, which shrinks the font
            // again when the last character goes.
            dialNumberInput?.setText(dialNumber?.subSequence(0, dialNumber.length - 1))
        }
    }

    /**
     * 呼叫号码
     */
    private fun callNumber() {
        // The text is passed on as shown, even when empty; no check is made before the listener
        // sees it.
        val dialNumber = dialNumberInput?.text.toString()
        dialNumberListener?.onDialNumberChanged(dialNumber)
    }

    /**
     * 设置当前呼叫号码
     *
     * @param number 呼叫号码
     */
    var dialNumber: String?
        get() = dialNumberInput?.text?.toString()
        set(number) {
        // A null or empty value clears the field; the long-press handler on the delete key uses
        // this setter.
        dialNumberInput?.setText(number)
    }

    fun setOnDialNumberListener(listener: DialNumberListener) {
        this.dialNumberListener = listener
    }


    /**
     * Converts density-independent pixels to whole pixels with the current display metrics.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        // toInt truncates, so 80.7 becomes 80.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics)
                .toInt()
    }

    //
    // 接口：拨号事件监听器
    //
    interface DialNumberListener {
        /**
         * 呼叫指定号码
         *
         * @param number 呼叫号码
         */
        fun onDialNumberChanged(number: String?)
    }

}
