/*
 * Sets every feature screen's view model type to FeatureViewModel and, once the base has built it,
 * titles the screen from the extra AppSupport puts on the intent.
 */
package com.renbera.general.base

import android.os.Bundle
import android.widget.ExpandableListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.renbera.general.viewmodels.FeatureViewModel

/**
 * The screen of a feature, titled by the feature's title.
 */
abstract class FeatureActivity<B : ViewBinding> : BaseActivity<FeatureViewModel, B>() {

    override var viewModelType: Class<out FeatureViewModel> = FeatureViewModel::class.java

    abstract fun getNavigationList(): ExpandableListView

    abstract fun getNavigationDrawer(): DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves the title as it was.
        intent.getStringExtra("com.aware3.module.title")?.let { title = it }
    }
}
