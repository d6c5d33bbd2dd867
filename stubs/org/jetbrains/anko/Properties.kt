// Stand-in for Anko (org.jetbrains.anko, Sdk): write-only view properties. Like Anko's, their getters throw.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)

@Suppress("DEPRECATION")
var TextView.textColorResource: Int
    get() = noGetter()
    set(colorId) = setTextColor(context.resources.getColor(colorId))
