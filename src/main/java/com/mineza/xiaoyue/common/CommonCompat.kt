/*
 * Plain top-level functions that forward to the receiver-style extension functions of the same
 * package, so code that cannot use extension syntax can call them with the receiver as the first
 * argument.
 */
package com.mineza.xiaoyue.common

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.mineza.xiaoyue.common.model.User

// 扩展函数的普通函数写法（以接收者作第一个参数调用）

fun isNotBlank(text: CharSequence?): Boolean = text.isNotBlank()

/**
 * Null counts as empty here, so this returns false for null.
 */
fun isNotEmpty(text: CharSequence?): Boolean = text.isNotEmpty()

/**
 * Does nothing for a null throwable.
 */
fun printError(t: Throwable?, msg: String? = null) = t.printError(msg)

fun startActivity(context: Context, cls: Class<*>) = context.startActivity(cls)

/**
 * Does nothing when the fragment is not attached to an activity.
 */
fun startActivity(fragment: Fragment, cls: Class<*>) = fragment.startActivity(cls)

fun inflateView(context: Context, resource: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        context.inflateView(resource, root, attachToRoot)

/**
 * False for both a null and an empty list.
 */
fun <T> isListNotEmpty(list: List<T>?): Boolean = list.isListNotEmpty()

fun setImageUrl(view: SimpleDraweeView, url: String?) = view.setImageUrl(url)

fun setImageUrl(view: SimpleDraweeView, url: String, width: Int, height: Int) = view.setImageUrl(url, width, height)

fun getDisplayName(user: User): String = user.getDisplayName()

fun getSexLabel(user: User): String? = user.getSexLabel()

fun toSexCode(user: User?, label: String?): String? = user.toSexCode(label)

fun getIntRes(context: Context, resId: Int): Int = context.getIntRes(resId)

fun getIntRes(fragment: Fragment, resId: Int): Int = fragment.getIntRes(resId)
