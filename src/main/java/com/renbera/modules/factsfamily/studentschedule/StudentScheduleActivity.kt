/*
 * Hosts the student schedule screen: it places a ScheduleFragment in the content holder, links the
 * shared accent color to a StudentScheduleViewModel and shows a busy spinner while schools load.
 * In onCreate, the observers are registered before fetchStudentInfo is called, so the result of
 * the fetch reaches them. The back key pops fragments until one back-stack entry is left, and only
 * then closes the activity.
 */
package com.renbera.modules.factsfamily.studentschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityStudentScheduleBinding
import com.renbera.modules.factsfamily.studentschedule.fragment.ScheduleFragment

class StudentScheduleActivity : FeatureActivity<ActivityStudentScheduleBinding>() {
    override fun getLayoutRes() = R.layout.activity_student_schedule

    /**
     * Created in onCreate from the inherited viewModelFactory, and separate from the base class's
     * viewModel.
     */
    private var scheduleViewModel: StudentScheduleViewModel? = null

    override fun getNavigationList(): ExpandableListView {
        return binding.navigationContent.rightDrawer
    }

    override fun getNavigationDrawer(): DrawerLayout {
        return binding.navigationDrawer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        scheduleViewModel = ViewModelProvider(this, viewModelFactory).get(
            StudentScheduleViewModel::class.java
        )

        val scheduleFragment = ScheduleFragment()

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy in the same container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_holder, scheduleFragment)
                .commitNow()
        }

        // Copies every accent color the base view model emits into the schedule view model, so the
        // screen's fragments can read it from there.
        viewModel.darkAccentColor.observe(this) { scheduleViewModel?.darkAccentColor?.value =  it}

        showBusySpinner()
        //hide the progress bar once we have schools
        scheduleViewModel?.schools?.observe(this) {
            // Runs on every schools emission, not just the first, so a later refresh also leaves
            // the spinner hidden.
            hideBusySpinner()
        }
        //then fetch the student info
        scheduleViewModel?.fetchStudentInfo()

    }

    override fun inflateViewBinding() {
        ActivityStudentScheduleBinding.inflate(layoutInflater).also {
            // The binding must be assigned before setContentView, because it supplies the root
            // view passed to it.
            binding = it
        }.also {
            setContentView(binding.root)
        }
    }

    fun showBusySpinner() {
        binding.progressSpinner.visibility = View.VISIBLE
    }

    fun hideBusySpinner() {
        binding.progressSpinner.visibility = View.GONE
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // The first entry is kept, so pressing back at the first level finishes the activity and
        // does not leave an empty container.
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?): Intent =
            Intent(context, StudentScheduleActivity::class.java).apply {
                // The title is sent as a string extra under this key, and a null title is stored
                // as null.
                putExtra("com.aware3.module.title", title)
            }
    }
}
