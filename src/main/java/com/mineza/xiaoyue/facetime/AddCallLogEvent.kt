/*
 * Event object carrying a call log entry, possibly null, that is to be added.
 */
package com.mineza.xiaoyue.facetime

import com.mineza.xiaoyue.common.model.CallLog

class AddCallLogEvent(val callLog: CallLog?)
