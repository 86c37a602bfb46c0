/*
 * Screen where the user picks a feedback category, types a message and an 11-character contact
 * number, and submits them through FeedbackViewModel. initData wires every listener once: the
 * radio group updates feedbackType, and the commit button validates both fields before building a
 * FeedbackRequest from them plus app version and device id and handing it to the view model.
 * observeViewModel shows whatever result string comes back and then closes the screen, so
 * submitting leads to leaving. A separate button opens a contact dialog kept in the dialog field
 * and reused across calls.
 */
package com.mirotia.irpdwkjz.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dh.bus.goldbee.R
import com.weatherapp.viewmodel.FeedbackViewModel
import com.app.main.base.BaseActivity
import com.data.model.FeedbackRequest

import core.common.util.SpUtils
import lib.common.util.StringUtils
import lib.common.util.DeviceUtils
import lib.common.util.AppUtils
import core.common.util.StatusBarUtils
import core.common.util.ErrorReporter
import com.common.view.ViewUtils

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见建议页面
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    /**
     * Stays null until the first showFeedbackDialog call creates it; later calls reuse the same
     * instance.
     */
    var dialog: Dialog? = null

    //反馈类型
    var feedbackType: Int = 1

    /**
     * Both flags are written on every pause, not only when the screen finishes, so any move to the
     * background sets them to true.
     */
    override fun onPause() {
        SpUtils.put("isFirst",true)
        SpUtils.put("isFirstMine",true)
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtils.setStatusBarPadding(this, rl_top)
        StatusBarUtils.setLightStatusBar(this, true)
        if (intent != null) {
            // A missing extra defaults to 0, so only an explicit 11 gives the report title and
            // shifts fl_n_a's top margin; every other value gets the feedback title.
            val jubao = intent.getIntExtra("jubao_type", 0)
            if (jubao == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                val fl_n_a = findViewById<FrameLayout>(R.id.fl_n_a)
                ViewUtils.adjustTopMargin(this, fl_n_a)
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val editText = findViewById<EditText>(R.id.et_idea)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // 输入前的文本变化
            }

            // The length is checked after each change and input is never blocked; once the text is
            // 200 characters or longer, every edit, even a deletion that leaves 200 or more, shows
            // the message again.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // 输入过程中的文本变化
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ErrorReporter.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // 输入后的文本变化
            }
        })

        val et_phone = findViewById<EditText>(R.id.et_phone)
        // The watcher's callbacks are empty, so the number stays exactly as typed.
        et_phone.addTextChangedListener(PhoneTextWatcher())
        // Type codes are rb_gz 3, rb_jy 1, rb_ts 2 and rb_qt 99. The checked button gets colour
        // feedback_type_checked and the other three get feedback_type_unchecked.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.feedback_type_checked))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                }

                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.feedback_type_checked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.feedback_type_checked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.feedback_type_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.feedback_type_checked))
                }
            }
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // Checks the raw, untrimmed text, so a number padded with spaces to exactly 11
            // characters passes this check.
            if (findViewById<EditText>(R.id.et_phone).getText().toString().length != 11) {
                ErrorReporter.show("请输入正确的手机号码")
                return@setOnClickListener
            }

            // Trimming with it <= ' ' strips spaces, tabs and newlines from both ends, so input
            // made only of whitespace becomes empty and fails isBlank.
            val idea = findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
            if (StringUtils.isBlank(idea)) {
                ErrorReporter.show("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
            // The length test again uses the untrimmed text, so " 1380000000" (11 characters)
            // passes, and the trimmed 10-character value is what gets sent.
            if (StringUtils.isBlank(phone) || findViewById<EditText>(R.id.et_phone)
                    .getText().toString().length != 11
            ) {
                ErrorReporter.show("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }

            // Combines the fixed source tag, version name and device id with the checked inputs
            // and the current feedbackType.
            val feedbackRequest = FeedbackRequest()
            feedbackRequest.appSource = "jfgj"
            feedbackRequest.appVersion = AppUtils.getVersionName()
            feedbackRequest.deviceId = DeviceUtils.getDeviceId()
            feedbackRequest.content = idea
            feedbackRequest.contactInformation = phone
            feedbackRequest.feedbackType = feedbackType
            // No result comes back here; the outcome arrives through getSubmitResult, which
            // observeViewModel handles.
            viewModel.submitFeedback(feedbackRequest)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showFeedbackDialog()
        }
    }

    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(FeedbackViewModel::class, null, null)
    }

    override fun observeViewModel() {
        // Every emitted value, success text or not, is shown and the activity then finishes; using
        // this activity as owner means values are only delivered while it is active.
        viewModel.getSubmitResult().observe(this) { result: String? ->
            ErrorReporter.show(result)
            finish()
        }
    }

    /**
     * 弹出对话框
     */
    fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.ContactDialog)
        }
        // The content view and both click listeners are set again on every call, replacing the
        // previous ones on the reused dialog.
        dialog!!.setContentView(R.layout.dialog_contact)
        val close = dialog!!.findViewById<View>(R.id.iv_close)
        // dismiss hides the dialog but keeps the instance in dialog for the next call.
        close.setOnClickListener { v: View? -> dialog!!.dismiss() }

        val copyQQNumTv = dialog!!.findViewById<View>(R.id.tv_copy_qq_num)
        copyQQNumTv.setOnClickListener { v: View? ->
            // 复制联系号码
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Creates a plain-text clip under the label "Label" and replaces whatever primary clip
            // the clipboard held.
            val clipData = ClipData.newPlainText("Label", "123456789")
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    /**
     * Left empty because all view setup happens in initData.
     */
    override fun initView() {}
}
