/*
 * Shows the signed-in user's profile and lets the user change avatar, nickname, signature, sex and
 * birthday, reset the password or log out. onViewCreated wires the buttons and fills the views
 * from AccountManager's stored user. Nickname and signature are edited in EditInfoActivity and
 * come back through onActivityResult. Avatar, sex and birthday changes go to the presenter, which
 * reports through showLoading and showUserInfo. avatarUri carries the picked image from the crop
 * callback to showUserInfo.
 */
package com.mineza.xiaoyue.mine.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.util.Debug
import com.cyveto.utils.photo.PhotoPickerImpl
import com.cyveto.widget.UserAgeDialog
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.getIntRes
import com.mineza.xiaoyue.common.getSexLabel
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.common.toSexCode
import com.mineza.xiaoyue.common.utils.DialogUtils
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.common.utils.PermissionUtils
import com.mineza.xiaoyue.mine.R
import com.mineza.xiaoyue.mine.activity.EditInfoActivity
import com.mineza.xiaoyue.mine.activity.ResetPasswordActivity
import com.mineza.xiaoyue.mine.presenter.UserInfoPresenter
import com.mineza.xiaoyue.mine.view.UserInfoView
import com.gun0912.tedpermission.TedPermission
import kotlinx.android.synthetic.main.fragment_user_info.*

/**
 * 用户信息
 */
class UserInfoFragment : BaseMvpFragment<UserInfoView, UserInfoPresenter>(), View.OnClickListener, UserInfoView {
    companion object {
        /**
         * Request codes for EditInfoActivity, matched again in onActivityResult.
         */
        const val REQUEST_NICKNAME = 1
        const val REQUEST_SIGNATURE = 2
    }

    private val loadingHelper by lazy(LazyThreadSafetyMode.NONE) { LoadingHelper(context) }

    private var avatarUri: Uri? = null

    // Lazy, so the dialog is built on the first birthday click and takes its start date from
    // textBirthday at that moment. Later edits to textBirthday do not reset it. The lazy block
    // also runs only after birthdayDismissListener, declared below, has been assigned.
    private val ageDialog: UserAgeDialog by lazy {
        UserAgeDialog.Builder(context)
            .setDate(textBirthday.text.toString())
            .setDismissListener(birthdayDismissListener)
            .build()
    }

    private val birthdayDismissListener = DialogInterface.OnDismissListener { dialog ->
        val text = "${ageDialog.year}-${ageDialog.month + 1}-${ageDialog.dayOfMonth}"
        Debug.out("UserInfoFragment.onDismiss: $text")
        presenter.setBirthday(text)
    }

    /**
     * 选择头像
     */
    private val imagePicker by lazy(LazyThreadSafetyMode.NONE) {
        PhotoPickerImpl(this, true, avatarPickListener)
    }

    // Only the crop result is handled. The origin URI, not the cropped one, is kept and uploaded.
    private val avatarPickListener = object : PhotoPickerImpl.PickResultAdapter() {
        override fun onCropResult(originUri: Uri?, croppedUri: String?) {
            avatarUri = originUri
            presenter.setAvatar(originUri)
        }
    }

    override fun createPresenter() = UserInfoPresenter()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_user_info, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        val user = AccountManager.instance.getUser()
        bindUserInfo(user)
    }

    /**
     * 添加按钮响应事件
     */
    private fun bindClickListeners() {
        listOf(
            btnAvatar,
            btnSignature,
            btnNickname,
            btnSex,
            btnBirthday,
            btnResetPassword,
            btnLogout
        ).forEach {
            it.setOnClickListener(this)
        }
    }

    /**
     * 展示用户信息
     */
    private fun bindUserInfo(user: User?) {
        // With no stored user, the views keep their layout defaults.
        user ?: return
        imageAvatar.setImageUrl(user.avatar)
        textNickname.text = user.nickname
        textSignature.text = user.sign
        textSex.text = getSexLabel(user)
        textBirthday.text = user.birthday
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against each bound button.
        when (v) {
            btnAvatar -> pickAvatar()
            // The fourth argument is a length limit read from an integer resource.
            btnNickname -> EditInfoActivity.start(this, getString(R.string.nickname),
                    textNickname.text.toString(), getIntRes(this, R.integer.nickname_length),
                    true,
                    REQUEST_NICKNAME)
            btnSignature -> EditInfoActivity.start(this, getString(R.string.signature),
                    textSignature.text.toString(), getIntRes(this, R.integer.signature_length),
                    false,
                    REQUEST_SIGNATURE)
            btnSex -> showSexDialog()
            btnBirthday -> {
                ageDialog.show()
            }
            btnResetPassword -> {
                startActivity(ResetPasswordActivity::class.java)
            }
            btnLogout -> {
                // Logs out, then closes the host activity.
                AccountManager.instance.logout(true)
                activity?.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the picker first, whatever the request code, so camera and
        // crop results reach it.
        imagePicker.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_NICKNAME -> {
                    // Only the label is updated here; no presenter call follows the nickname or
                    // signature edit.
                    data?.let { textNickname.text = it.getStringExtra(EditInfoActivity.EXTRA_CONTENT) }
                }
                REQUEST_SIGNATURE -> {
                    data?.let { textSignature.text = it.getStringExtra(EditInfoActivity.EXTRA_CONTENT) }
                }
            }
        }
    }

    /**
     * 修改性别
     */
    private fun showSexDialog() {
        val items = arrayOf("男", "女")
        DialogUtils.showListDialog(context, items, DialogInterface.OnClickListener { dialog, which ->
            val user = AccountManager.instance.getUser()
            // The chosen label is turned into a code using the current user. The index maps into
            // the same items array the dialog showed.
            val sex = toSexCode(user, items[which])
            presenter.setSex(sex)
        })
    }

    override fun showLoading(loading: Boolean) {
        loadingHelper.setLoading(loading)
    }

    override fun showUserInfo(user: User) {
        // Updates only the fields the returned user has filled. For the avatar, it shows the
        // locally picked image instead of loading the URL. It then clears avatarUri, so a later
        // response with an avatar sets a null image.
        if (user.avatar.isNotEmpty()) {
            imageAvatar.setImageURI(avatarUri)
            avatarUri = null
        }
        if (user.sex.isNotEmpty()) {
            textSex.text = getSexLabel(user)
        }
        if (user.birthday.isNotEmpty()) {
            textBirthday.text = user.birthday
        }
    }

    private fun pickAvatar() {
        try {
            // Camera permissions are checked before the picker dialog opens. Only the granted case
            // is handled, so a denial does nothing.
            TedPermission.with(context).setPermissions(*PermissionUtils.getCameraPermissions()).setPermissionListener(object : PermissionUtils.PermissionCallback() {
                override fun onPermissionGranted() {
                    DialogUtils.showImagePicker(context, imagePicker)
                }
            }).check()

        } catch (e: Exception) {
            // Any failure while requesting permissions is only logged.
            Debug.printStackTrace(e)
        }
    }
}
