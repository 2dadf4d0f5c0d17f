/*
 * Hosts the homework screen. On first creation the activity inflates its binding and puts a
 * HomeworkFragment in the content holder. It also copies the base accent colour into a
 * HomeworkViewModel built from the shared factory, and watches that view model's school data to
 * end the busy state.
 */
package com.renbera.modules.factsfamily.homework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider

import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityHomeworkBinding
import com.renbera.modules.factsfamily.homework.fragment.HomeworkFragment

class HomeworkActivity : FeatureActivity<ActivityHomeworkBinding>() {

    private var homeworkFragment: HomeworkFragment? = null
    private lateinit var homeworkViewModel: HomeworkViewModel

    override fun getNavigationList(): ExpandableListView {
        return binding.navigationContent.rightDrawer
    }

    override fun getNavigationDrawer(): DrawerLayout {
        return binding.navigationDrawer
    }

    override fun inflateViewBinding() {
        binding = ActivityHomeworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_homework
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the same instance survives configuration changes.
        homeworkViewModel = ViewModelProvider(this, viewModelFactory)[HomeworkViewModel::class.java]

        // Create Fragment used by this Activity.
        homeworkFragment = HomeworkFragment()

        // if landing here the first time, attach the homework fragment to the activity
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate continues. After a recreation the
            // fragment manager restores the earlier fragment, so the instance created above is not
            // attached.
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_holder, homeworkFragment!!)
                    .commitNow()
        }

        // Forwards each accent colour the base view model emits. The safe call skips the write
        // when the homework view model's LiveData is null.
        this.viewModel.darkAccentColor.observe(this, {
            homeworkViewModel.darkAccentColor?.value = it
        })

        // Start busy spinner and wait for school data.
        showBusySpinner()

        // If schools is null, nothing observes it and hideBusySpinner is not called from here.
        homeworkViewModel.schools?.observe(this, {
            hideBusySpinner()
        })
    }

    fun showBusySpinner() {
    }

    fun hideBusySpinner() {
    }

    override fun onBackPressed() {
        // Pops only while more than one entry is on the back stack. With one entry or none, the
        // base implementation decides what Back does.
        if (1 < supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context, title: String): Intent {
            return Intent(context, HomeworkActivity::class.java).apply {
                // Whatever reads the title must use this same extra key string.
                putExtra("com.aware3.module.title", title)
            }
        }
    }
}
