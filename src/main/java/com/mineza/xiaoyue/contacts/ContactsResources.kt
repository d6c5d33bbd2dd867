/*
 * Gathers the contacts module's layout, view id, colour and drawable ids into nested objects of
 * const vals, each taken directly from R or android.R. A value read here equals the R field of the
 * same name and can be compared with it directly.
 */
package com.mineza.xiaoyue.contacts

/**
 * 联系人模块资源 id 汇总，取值与 R 相同（R.id.add 与 ResourceIds.add 可直接比较）
 */
object ContactsResources {

    /**
     * Layout ids with the same names as in R.layout; a layout renamed in resources must be renamed
     * here too, or this object fails to compile.
     */
    object layout {
        const val fragment_call_log = R.layout.fragment_call_log
        const val fragment_call_log_item = R.layout.fragment_call_log_item
        const val fragment_call_log_item_header = R.layout.fragment_call_log_item_header
        const val fragment_chat_menu_item = R.layout.fragment_chat_menu_item
        const val fragment_chat_user = R.layout.fragment_chat_user
        const val fragment_add_friend = R.layout.fragment_add_friend
        const val fragment_bigear = R.layout.fragment_bigear
        const val fragment_new_friend_item_header = R.layout.fragment_new_friend_item_header
        const val fragment_phonebook_item = R.layout.fragment_phonebook_item
        const val fragment_phonebook_item_search = R.layout.fragment_phonebook_item_search
        const val chat_message_text_left_item = R.layout.chat_message_text_left_item
        const val chat_message_text_right_item = R.layout.chat_message_text_right_item
        const val chat_message_image_left_item = R.layout.chat_message_image_left_item
        const val chat_message_image_right_item = R.layout.chat_message_image_right_item
        const val chat_message_ai_left_item = R.layout.chat_message_ai_left_item
        const val chat_message_ai_right_item = R.layout.chat_message_ai_right_item
        const val chat_message_hint_left_item = R.layout.chat_message_hint_left_item
    }

    /**
     * A separate layout group; its one entry, view_chat_input, is not in the layout object above.
     */
    object Layouts {
        const val view_chat_input = R.layout.view_chat_input
    }

    /**
     * View ids with the same names as R.id, so ResourceIds.add equals R.id.add, and a check on a
     * clicked view's id can use either.
     */
    object ResourceIds {
        const val add = R.id.add
        const val avatar = R.id.avatar
        const val name = R.id.name
        const val mobile = R.id.mobile
        const val search = R.id.search
        const val title = R.id.title
        const val rlPhoneBook = R.id.rlPhoneBook
        const val time = R.id.time
        const val content = R.id.content
        const val image = R.id.image
        const val status = R.id.status
        const val error = R.id.error
        const val loading = R.id.loading
        const val feedbackAnswer = R.id.feedbackAnswer
        const val feedbackQuestion = R.id.feedbackQuestion
        const val layoutContent = R.id.layoutContent
        const val etInput = R.id.etInput
        const val btnAdd = R.id.btnAdd
        const val btnSend = R.id.btnSend
        const val ivKeyAndVoice = R.id.ivKeyAndVoice
        const val phoneDial = R.id.phoneDial
        const val recyclerView = R.id.recyclerView
        const val messageView = R.id.messageView
        const val messageCallLog = R.id.messageCallLog
        const val itemView = R.id.itemView
        const val remark = R.id.remark
        const val delete = R.id.delete
        const val imageAvatar = R.id.imageAvatar
        const val textName = R.id.textName
        const val textMobile = R.id.textMobile
        const val textRemark = R.id.textRemark
        const val btnChangeRemark = R.id.btnChangeRemark
        const val btnDelFriend = R.id.btnDelFriend
        const val icon = R.id.icon
        const val deviceName = R.id.deviceName
    }

    /**
     * Colour resource ids, not resolved colours; pass them through getColorCompat to get an ARGB
     * value.
     */
    object Colors {
        const val selected_blueberry = R.color.selected_blueberry
        const val selected_pink = R.color.selected_pink
        const val text_quartus = R.color.text_quartus
    }

    /**
     * Two drawable ids taken from R.drawable, usable wherever a drawable resource id is expected.
     */
    object Drawables {
        const val ic_input_voice = R.drawable.ic_input_voice
        const val ic_input_keyboard = R.drawable.ic_input_keyboard
    }

    object Backgrounds {
        const val ic_input_voice_bg = R.drawable.ic_input_voice_bg
        /**
         * Taken from the platform android.R rather than the app's R, so it resolves to the system
         * transparent colour resource.
         */
        const val transparent = android.R.color.transparent
    }
}
