/*
 * Shows a two-tab screen that swaps an album fragment and a camera fragment inside one content
 * container. On setup it checks for or requests external storage read access, builds the tab
 * navigator from the enum's type names, and puts the album fragment into the container first. Tab
 * clicks reach onClick with a position that is matched against the enum's type values. The
 * matching start method hides the current fragment, then shows or adds the target, records it in
 * nowFragment and moves the tab indicator.
 */
package com.bravatro.yiche.ui.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.enums.PhotoChooseTypeEnum
import com.bravatro.yiche.bean.enums.PhotoChooseTypeEnum.CAMERA
import com.bravatro.yiche.bean.enums.PhotoChooseTypeEnum.PHOTO
import com.bravatro.yiche.listener.OnClickListener
import com.bravatro.yiche.tools.MagicIndicatorUtil

import kotlinx.android.synthetic.main.activity_release_note.*

import net.lucode.hackware.magicindicator.FragmentContainerHelper

import pub.devrel.easypermissions.EasyPermissions

class ReleaseNoteActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, OnClickListener{
    lateinit var fragmentTransaction: FragmentTransaction
    private lateinit var nowFragment: Fragment
    private val mFragmentContainerHelper = FragmentContainerHelper()
    /**
     * Its type value picks the tab highlighted when the screen opens.
     */
    private var photoChooseTypeEnum: PhotoChooseTypeEnum = PHOTO

    /**
     * Lazy, so one instance is reused across tab switches and its isAdded flag stays meaningful.
     */
    private val albumFragment: AlbumFragment by lazy {
        AlbumFragment()
    }
    private val cameraFragment: CameraFragment by lazy {
        CameraFragment()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_release_note
    }

    override fun initView() {
        requestExternalStorage()
        // One tab per enum constant, in declaration order; the navigator sends clicks back to this
        // activity's onClick.
        MagicIndicatorUtil.getFragmentNavigator(this,mFragmentContainerHelper,PhotoChooseTypeEnum.values().map { it.typeName },this).apply {
            mi_tabs.setNavigator(this)
        }
        mFragmentContainerHelper.attachMagicIndicator(mi_tabs)
        mFragmentContainerHelper.handlePageSelected(photoChooseTypeEnum.type)
        // Set before any switch so that switchFragment always has a fragment to hide.
        nowFragment = albumFragment
        replaceFragment(albumFragment)
    }

    override fun initListener() {
    }

    override fun initData() {
    }
    private fun handleView(){

    }
    private fun requestExternalStorage(){
        if (EasyPermissions.hasPermissions(this, READ_EXTERNAL_STORAGE)){
            handleView()
        }else{
            // The outcome arrives in onRequestPermissionsResult, which forwards it to
            // EasyPermissions so onPermissionsGranted or onPermissionsDenied runs.
            EasyPermissions.requestPermissions(this,"", RC_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE)
        }

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        handleView()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onClick(view: View, position: Int) {
        // A position matching neither type is ignored.
        if (position == PHOTO.type){
            startAlbumFragment()
        } else if (position == CAMERA.type){
            startCameraFragment()
        }
    }
    fun startAlbumFragment(){
        switchFragment(nowFragment,albumFragment)
        // Updated only after the switch, because switchFragment compares the target with the old
        // nowFragment; updating first would skip the transaction.
        nowFragment = albumFragment
        mi_tabs.onPageSelected(PHOTO.type)
    }

    fun startCameraFragment(){
        switchFragment(nowFragment,cameraFragment)
        nowFragment = cameraFragment
        mi_tabs.onPageSelected(CAMERA.type)
    }
    fun switchFragment(fromFragment: Fragment, toFragment: Fragment){
        // Clicking the tab already shown commits nothing.
        if (nowFragment!= toFragment){
            fragmentTransaction = supportFragmentManager.beginTransaction()
            // Added only once; later switches just hide and show, so the fragment keeps its view
            // instead of being rebuilt.
            if (!toFragment.isAdded){
                fragmentTransaction.hide(fromFragment)?.add(R.id.rl_fragment_content,toFragment)?.commitAllowingStateLoss()
            }else{
                fragmentTransaction.hide(fromFragment)?.show(toFragment)?.commitAllowingStateLoss()
            }
        }
    }

    fun replaceFragment(fragment: Fragment){
        if (!fragment.isAdded){
            fragmentTransaction = supportFragmentManager.beginTransaction()
        }
        // Replace removes whatever the container holds and puts this fragment there.
        fragmentTransaction.replace(R.id.rl_fragment_content,fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Request code that tags the storage permission request in the callbacks.
         */
        private var RC_EXTERNAL_STORAGE = 2
    }
}
