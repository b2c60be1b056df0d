/*
 * Edits the signed-in user's profile. initView copies App.userInfo into the form, and the row
 * clicks open pickers or focus fields that write their choices back into the on-screen views. save
 * reads those views into one UpdateUserInfoRequest, so until then the views are the only state
 * that holds the edits. Changing the picture is separate and uploads at once: the image selector's
 * result is cropped in onActivityResult, and the crop output goes to
 * RetrofitManager.updateUserPicture.
 */
package com.bravatro.yiche.ui.mine

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop
import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.ProvinceBean
import com.bravatro.yiche.bean.request.UpdateUserInfoRequest
import com.bravatro.yiche.common.displayCameraOrGallery
import com.bravatro.yiche.common.initUCropConfig
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.DateUtils
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.PermissionUtil
import com.bravatro.yiche.tools.PreferenceUtil
import com.yinglan.keyboard.HideUtil

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_user_info.*

import me.nereo.multi_image_selector.MultiImageSelector

class UserInfoActivity : BaseActivity(), TextWatcher {

    /**
     * Request code for the image selector. onActivityResult uses it and UCrop.REQUEST_CROP to tell
     * the selector's result from the crop result.
     */
    private val REQUEST_CODE_PHOTO = 1

    /**
     * Parsed once, on first use by chooseAddress, from the JSON list stored under the preference
     * key shared_all_area. Each ProvinceBean's children give that province's cities.
     */
    private val areaData: ArrayList<ProvinceBean> by lazy {
        Gson().fromJson<ArrayList<ProvinceBean>>(
                PreferenceUtil.getString("shared_all_area"),
                object : TypeToken<List<ProvinceBean>>() {

                }.type)
    }

    override fun getLayoutId() = R.layout.activity_user_info

    override fun initView() {
        HideUtil.init(activity)

        setThemeTitle("个人资料")
        FrescoUtil.setImageUrl(sdv_picture, App.userInfo?.head)
        et_nick_name.setText(App.userInfo?.nickname)
        // Sex is stored as a string: "1" shows 女, and any other value, null included, shows 男.
        // save maps the shown text back the other way.
        tv_sex.text = if (TextUtils.equals(App.userInfo?.sex, "1")) "女" else "男"
        tv_birth_day.text = App.userInfo?.birthday
        tv_address.text = App.userInfo?.address
        et_sign.setText(App.userInfo?.signature)
        et_sign.setSelection(App.userInfo?.signature!!.length)
        // The counter shows the signature length out of 50, so a 12-character signature gives
        // 12/50.
        tv_sign_text_count.text = "${App.userInfo?.signature!!.length}/50"
    }

    override fun initListener() {
        ll_picture.setOnClickListener(this)
        ll_nick_name.setOnClickListener(this)
        ll_sex.setOnClickListener(this)
        ll_birth_day.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        tv_save.setOnClickListener(this)

        et_sign.addTextChangedListener(this)
    }

    override fun initData() {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Counts the trimmed text, so "ab " shows 2/50. Only the counter changes; the text itself is
     * not cut to 50 here.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val inputText = et_sign.text.toString().trim()
        tv_sign_text_count.text = "${inputText.length}/50"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_picture -> {
                //点击用户头像
                displayCameraOrGallery(REQUEST_CODE_PHOTO)
            }

            R.id.ll_nick_name -> {
                //点击昵称
                et_nick_name.requestFocus()
            }

            // Preselection follows the stored sex in App.userInfo, not the text on screen, so an
            // unsaved change is not shown when the picker reopens.
            R.id.ll_sex -> {
                //点击性别
                chooseSex(App.userInfo?.sex)
            }

            // An empty birthday becomes null, so the picker opens on today's date instead of
            // parsing blank text.
            R.id.ll_birth_day -> {
                //点击生日
                chooseBirthDay(tv_birth_day.text.toString().ifEmpty { null })
            }

            R.id.ll_address -> {
                //点击地址
                chooseAddress()
            }

            R.id.tv_save -> {
                //点击保存按钮
                save()
            }

            else -> {
                //不做处理
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Two steps run in order. The selector result (REQUEST_CODE_PHOTO) starts a crop of the
        // first chosen file into cropped.png in the cache directory. The crop result
        // (UCrop.REQUEST_CROP) then uploads the cropped file and passes sdv_picture to the upload
        // call. Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                val path = data.getStringArrayListExtra("select_result")
                val uCrop = UCrop.of(Uri.fromFile(File(path[0])), Uri.fromFile(File(cacheDir, "cropped.png")))
                initUCropConfig(uCrop)
                        .start(this)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                RetrofitManager.updateUserPicture(activity, UCrop.getOutput(data)?.path, sdv_picture)
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked. A denial sends the user to settings with an
        // explanation; an interrupted request (no results) does nothing.
        if (requestCode == 0 && grantResults.isNotEmpty()) {
            //权限申请
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // single() limits the selector to one image, which matches onActivityResult
                // reading only index 0.
                MultiImageSelector.create().single().start(this, REQUEST_CODE_PHOTO)
            } else {
                PermissionUtil.openSettingActivity(this, getString(R.string.permission_camera_external_storage))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private fun chooseBirthDay(dateText: String? = null) {
        // The chosen date is written to tv_birth_day in the format from DateUtils.getYearMonthDay.
        // save sends that text, and the next open of this picker parses it again.
        val birthDayPicker: TimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            tv_birth_day.text = DateUtils.getYearMonthDay(date)
        }).build()

        //设置默认选中的日期
        val calendar = if (dateText != null) {
            Calendar.getInstance().apply {
                // Reads fixed positions, so the text must be at least 10 characters, with the year
                // at 0-3, the month at 5-6 and the day at 8-9. For example, 1990-05-17 gives 1990,
                // month index 4 after the zero-based adjustment, and day 17.
                val year = dateText.substring(0..3).toInt()
                val month = dateText.substring(5..6).toInt()
                val day = dateText.substring(8..9).toInt()
                set(year, month - 1, day)
            }
        } else Calendar.getInstance()

        birthDayPicker.setDate(calendar)
        birthDayPicker.show()
    }

    private fun chooseSex(currentSex: String? = null) {
        val sexs = arrayListOf("男", "女")
        val sexOptions: OptionsPickerView<String> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v -> tv_sex.text = sexs[options1] }).build()
        sexOptions.setPicker(sexs)
        // Preselects 女 only for "1". Any other value, including null, preselects 男, as initView
        // shows it.
        sexOptions.setSelectOptions(if (TextUtils.equals(currentSex, "1")) 1 else 0)
        sexOptions.show()
    }

    private fun chooseAddress() {
        // The two lists stay aligned by index: allCityNames[i] holds the cities of
        // provinceNames[i], so the picker's second column follows the first. They are rebuilt on
        // every open, and the current address is not preselected.
        val provinceNames = areaData.map { it.area_name }
        val allCityNames = ArrayList<List<String>>().apply {
            areaData.forEach { provinceBean ->
                val cityNames = ArrayList<String>().apply {
                    provinceBean.children.forEach { cityBean -> add(cityBean.area_name) }
                }
                add(cityNames)
            }
        }
        // Writes the province and city joined by one space, which save sends unchanged as the
        // address.
        val addressOptions: OptionsPickerView<String> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            tv_address.text = "${provinceNames[options1]} ${allCityNames[options1][options2]}"
        }).build()

        addressOptions.setPicker(provinceNames, allCityNames)

        addressOptions.show()
    }

    private fun save() {
        //昵称
        val nickname = et_nick_name.text.toString().trim()

        //性别
        val sex = if (TextUtils.equals(tv_sex.text.toString(), "男")) "0" else "1"

        //生日
        val birthDay = tv_birth_day.text.toString()

        //所在地
        val address = tv_address.text.toString()

        //用户签名
        val sign = et_sign.text.toString().trim()

        // Sex comes from the shown text: 男 sends "0" and anything else sends "1". Nickname and
        // signature are trimmed, while birthday and address go as displayed, empty if never set.
        // Every field is sent, not only the ones that changed.
        val request = UpdateUserInfoRequest(nickname = nickname, sex = sex, birthday = birthDay, address = address, signature = sign)
        RetrofitManager.updateUserInfo(activity, request)
    }
}
