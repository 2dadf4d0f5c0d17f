/*
 * Shows the enrolled courses of a StudentScheduleViewModel in a vertical list, with the view model
 * and binding supplied through BaseFragment. Each value of enrolledCourses builds a fresh
 * EnrolledCoursesAdapter, and a null value shows an empty list.
 */
package com.renbera.modules.factsfamily.studentschedule.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentEnrolledCoursesBinding
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleViewModel
import com.renbera.modules.factsfamily.studentschedule.adapter.EnrolledCoursesAdapter

/**
 * The schedule's enrolled courses, from the view model shared with the activity.
 */
class EnrolledCoursesFragment :
    BaseFragment<StudentScheduleViewModel, FragmentEnrolledCoursesBinding>(true) {

    override fun getViewModelType(): Class<out StudentScheduleViewModel> {
        return StudentScheduleViewModel::class.java
    }

    /**
     * Ignores its argument, so the type stays StudentScheduleViewModel.
     */
    override fun setViewModelType(viewModelType: Class<out StudentScheduleViewModel>) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_enrolled_courses
    }

    override fun inflateViewBinding() {
        binding = FragmentEnrolledCoursesBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set once; the adapter is replaced on every emission.
        binding.enrolledCoursesRecyclerView.layoutManager = LinearLayoutManager(context)
        viewModel.enrolledCourses.observe(viewLifecycleOwner) { courses ->
            binding.enrolledCoursesRecyclerView.adapter = EnrolledCoursesAdapter(courses ?: emptyList())
        }
    }
}
