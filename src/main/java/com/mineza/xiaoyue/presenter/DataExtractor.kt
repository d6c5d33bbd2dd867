/*
 * Rx mapping function that unwraps a StatusModel to its data string through one shared instance.
 */
package com.mineza.xiaoyue.presenter

import com.mineza.xiaoyue.common.model.StatusModel
import rx.functions.Func1

class DataExtractor : Func1<StatusModel<String>, String?> {

    override fun call(model: StatusModel<String>): String? {
        return model.data
    }

    companion object {
        val EXTRACTOR = DataExtractor()
    }
}
