/*
 * Shows one student's schedule: a school spinner, a row of schedule chips, a collapsible details
 * panel, a row of day chips and a list for the chosen day. Data flows through the view model's
 * LiveData in a chain: a new selected student fetches schedules; the schedules pick or offer a
 * selected schedule; that schedule fills the details and builds day chips; checking a day chip
 * sets selectedDay, which builds a fresh list adapter. Chip backgrounds use colorList, which is
 * built once from the first non-null darkAccentColor, so chips made before that colour arrives get
 * a null list. initObservers runs from onActivityCreated, after onCreateView has set up the slider
 * and the list's layout manager.
 */
package com.renbera.modules.factsfamily.studentschedule.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentScheduleBinding
import com.renbera.modules.factsfamily.StudentSliderFragment
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleDay
import com.renbera.modules.factsfamily.api.model.studentschedule.StudentSchedule
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleViewModel
import com.renbera.modules.factsfamily.studentschedule.adapter.StudentScheduleAdapter
import com.google.android.material.chip.Chip

import org.apache.commons.lang3.StringUtils

class ScheduleFragment : BaseFragment<StudentScheduleViewModel, FragmentScheduleBinding>(true) {
    /**
     * Held here and returned by getViewModelType. It stays StudentScheduleViewModel unless
     * setViewModelType swaps in a subclass.
     */
    private var viewModelType: Class<out StudentScheduleViewModel> = StudentScheduleViewModel::class.java

    /**
     * Built in onCreateView from this fragment's viewModel, so the slider and the schedule share
     * one view model instance.
     */
    var studentSliderFragment: StudentSliderFragment? = null

    /**
     * The dark accent at alpha 26 of 255 (about 10% opaque). It is used as the background of
     * unchecked chips.
     */
    @ColorInt
    private var adjustedColor = Color.WHITE
    /**
     * Null until the first non-null darkAccentColor arrives. After that it is never rebuilt, so
     * later accent values are ignored.
     */
    private var colorList: ColorStateList? = null
    private var schoolWasSelected = false

    companion object {
        @JvmStatic
        fun newInstance(): ScheduleFragment {
            return ScheduleFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The slider and layout manager use viewModel and binding, so they are set up after the super
     * call. The vertical LinearLayoutManager must exist before the selectedDay observer attaches
     * an adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Each new view gets a new slider instance bound to the same view model.
        studentSliderFragment = StudentSliderFragment.newInstance(viewModel)
        initSlider()

        binding.scheduleRecyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initObservers()
    }

    /**
     * The background thread only posts the transaction back to the UI thread. As a result, the
     * commit runs as a later UI message, after onCreateView has returned. If the fragment is
     * already detached, activity is null and nothing is posted.
     */
    private fun initSlider() {
        Thread(object : Runnable {
            override fun run() {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        val ft = requireActivity().supportFragmentManager.beginTransaction()
                        // studentSliderFragment is assigned in onCreateView before initSlider
                        // runs, so it is not null here. Replacing drops a slider left from an
                        // earlier view.
                        ft.replace(R.id.studentSliderFragment, studentSliderFragment!!).commitNow()
                    }
                })
            }
        }).start()
    }

    /**
     * Maps unchecked chips to the faded accent and checked or selected chips to the full accent.
     * For example, an accent of 0xFF336699 gives an unchecked colour of 0x1A336699, since 26 is
     * 0x1A.
     */
    private fun initColorList(@ColorInt darkAccentColor: Int) {
        if (colorList == null) {
            adjustedColor = ColorUtils.setAlphaComponent(darkAccentColor, 26)
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected)
            )

            val colors = intArrayOf(adjustedColor, darkAccentColor, darkAccentColor)

            colorList = ColorStateList(states, colors)
        }
    }

    override fun getViewModelType(): Class<out StudentScheduleViewModel> {
        return viewModelType
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_schedule
    }

    override fun inflateViewBinding() {
        binding = FragmentScheduleBinding.inflate(layoutInflater)
    }

    /**
     * Listeners and observers are tied to viewLifecycleOwner, so observers stop when the view is
     * destroyed. Calling this a second time for the same view registers every observer twice.
     */
    fun initObservers() {
        binding.scheduleDetails.setOnClickListener {
            toggleShowScheduleDetails()
        }
        // These accessibility labels are fixed literals rather than string resources.
        binding.scheduleDetails.contentDescription = "schedule_details_chevron"

        binding.enrolledCourses.setOnClickListener {
            // The courses screen only opens once enrolledCourses holds a value. Until then, the
            // base class's showError shows the message instead.
            if (viewModel.enrolledCourses.value != null) {
                showEnrolledCourses()
            } else {
                showError("Enrolled courses not available yet.  Please try again later.", "Unable to load Enrolled Courses!")
            }
        }
        binding.enrolledCourses.contentDescription = "schedule_enrolled_courses_chevron"

        // An empty map leaves the spinner exactly as it was.
        viewModel.schools.observe(viewLifecycleOwner) { schools ->
            if (schools.isNotEmpty()) {
                setupSchoolSpinner(schools)
            }
        }

        viewModel.selectedSchool.observe(viewLifecycleOwner) { }

        // A new student clears schoolWasSelected and requests schedules. The selected school and
        // both of its default ids must already be set, or the !! throws. A null student gives the
        // id string "null", because toString on a null value returns that text.
        viewModel.selectedStudent.observe(viewLifecycleOwner) { selected ->
            schoolWasSelected = false
            viewModel.getScheduleForStudentWithId(
                selected?.studentId.toString(),
                viewModel.selectedSchool.value?.pwDefaultYearId!!,
                viewModel.selectedSchool.value?.pwDefaultTermId!!
            )
        }

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        viewModel.darkAccentColor.observe(viewLifecycleOwner) { darkAccentColor ->
            if (darkAccentColor != null) {
                initColorList(Color.parseColor(darkAccentColor))
            }
        }

        // There are three cases. With more than one schedule, chips are shown and
        // initScheduleChips picks the first. With exactly one, the chips are hidden and that
        // schedule is selected directly. When the list is null or empty, the selection is cleared
        // and the empty state is shown.
        viewModel.schedules.observe(viewLifecycleOwner) { schedules ->
            if (schedules != null && schedules.isNotEmpty()) {
                if (schedules.size > 1) {
                    binding.scheduleChipGroup.visibility = View.VISIBLE
                    initScheduleChips(schedules)
                    showEmptyScheduleState(false)
                } else {
                    binding.scheduleChipGroup.visibility = View.GONE
                    if (schedules.size == 1) {
                        viewModel.selectedSchedule.value = schedules[0]
                    } else {
                        viewModel.selectedSchedule.value = null
                    }
                    showEmptyScheduleState(false)
                }
            } else {
                viewModel.selectedSchedule.value = null
                binding.scheduleChipGroup.visibility = View.GONE
                showEmptyScheduleState(true)
            }
        }

        // Without details, both the header and the collapsible content are hidden. Because the
        // content stays GONE, a later schedule that has details shows a collapsed panel until the
        // user toggles it.
        viewModel.selectedSchedule.observe(viewLifecycleOwner) { schedule ->
            if (schedule != null && schedule.details != null) {
                binding.scheduleDetails.visibility = View.VISIBLE
                binding.yearText.text = schedule.details?.yearTerm ?: ""
                binding.gradeText.text = schedule.details?.grade ?: ""
                // Homeroom text is the instructor, plus " (homeroom)" when a homeroom exists. For
                // example, instructor "X" and homeroom "12" give "X (12)"; with no instructor the
                // text is just " (12)".
                binding.homeroomText.text = if (schedule.details?.instructor != null) schedule.details?.instructor else ""
                // StringUtils.isNotEmpty is false for both null and "", so either value skips the
                // suffix. The same holds for the locker checks below.
                if (StringUtils.isNotEmpty(schedule.details?.homeroom)) {
                    binding.homeroomText.text = binding.homeroomText.text.toString() + " (" + schedule.details?.homeroom + ")"
                }

                binding.yearLabel.contentDescription = "schedule_details_year"
                binding.gradeLabel.contentDescription = "schedule_details_grade"
                binding.homeroomLabel.contentDescription = "schedule_details_homeroom"

                // Each locker row is shown or hidden on its own. The shared heading appears if
                // either row has a number.
                var hasLockerData = false

                if (StringUtils.isNotEmpty(schedule.details?.lockerNumberOne)) {
                    hasLockerData = true
                    binding.locker1Text.visibility = View.VISIBLE
                    binding.locker1Label.visibility = View.VISIBLE
                    // The label shows the locker number after "#", for example "#214", and the
                    // text beside it shows that locker's combination.
                    binding.locker1Label.text = "#" + schedule.details?.lockerNumberOne
                    binding.locker1Text.text = schedule.details?.lockerOneCombo
                } else {
                    binding.locker1Text.visibility = View.GONE
                    binding.locker1Label.visibility = View.GONE
                }

                if (StringUtils.isNotEmpty(schedule.details?.lockerNumberTwo)) {
                    hasLockerData = true
                    binding.locker2Text.visibility = View.VISIBLE
                    binding.locker2Label.visibility = View.VISIBLE
                    binding.locker2Label.text = "#" + schedule.details?.lockerNumberTwo
                    binding.locker2Text.text = schedule.details?.lockerTwoCombo
                } else {
                    binding.locker2Text.visibility = View.GONE
                    binding.locker2Label.visibility = View.GONE
                }

                // Only show locker label if a locker is assigned to the student
                binding.lockerLabel.visibility = if (hasLockerData) View.VISIBLE else View.GONE
            } else {
                binding.scheduleDetailsContent.visibility = View.GONE
                binding.scheduleDetails.visibility = View.GONE
            }

            // A non-empty day list rebuilds the day chips. A null or empty list clears the chips,
            // the selected day and the list adapter.
            if (schedule?.scheduleDays != null) {
                if (schedule.scheduleDays?.size != 0 && schedule.scheduleDays != null) {
                    initDayChips(schedule.scheduleDays!!)
                } else {
                    clearDayChips()
                }
            } else {
                clearDayChips()
            }
        }

        // A new adapter is built for each non-null day. A null day leaves the adapter alone, since
        // clearDayChips has already removed it.
        viewModel.selectedDay.observe(viewLifecycleOwner) { day ->
            if (day != null) {
                val scheduleAdapter = StudentScheduleAdapter(day)
                binding.scheduleRecyclerView.adapter = scheduleAdapter
            }
        }

        // showErrorState must receive a non-null value here, or the !! throws.
        viewModel.showErrorState.observe(viewLifecycleOwner) { show ->
            showErrorState(show!!)
        }
    }

    /**
     * Each chip's id is its index in schedules, so the group listener can use checkedId directly
     * as a list index. The first schedule is selected explicitly, because the group listener is
     * attached only after the initial check and does not fire for it.
     */
    fun initScheduleChips(schedules: List<StudentSchedule>) {
        binding.scheduleChipGroup.removeAllViews()

        for (i in schedules.indices) {
            val chip = layoutInflater.inflate(R.layout.single_chip_layout, binding.scheduleChipGroup, false) as Chip

            // Titles longer than 20 characters are cut to 20 and get "..." appended, so a
            // 25-character title shows as 23 characters. A null title makes the !! throw.
            val label: CharSequence = if (schedules[i].title?.length!! > 20) {
                schedules[i].title?.substring(0, minOf(schedules[i].title?.length!!, 20)) + "..."
            } else {
                schedules[i].title.toString()
            }

            chip.text = label
            // Checked chips get white text and unchecked chips get dark text, to contrast with the
            // two backgrounds from colorList.
            chip.setOnCheckedChangeListener { buttonView, buttonIsChecked ->
                if (buttonIsChecked) {
                    chip.setTextColor(resources.getColor(R.color.whiteColor, context?.theme))
                } else {
                    chip.setTextColor(resources.getColor(R.color.text_color_dark, context?.theme))
                }
            }
            chip.id = i
            chip.isCheckable = true
            chip.isEnabled = true
            chip.chipBackgroundColor = colorList
            chip.contentDescription = "schedule-label-" + i
            binding.scheduleChipGroup.addView(chip)
        }

        // This guards an empty list, so no chip is checked and no schedule is chosen.
        if (binding.scheduleChipGroup.childCount < 1) return

        binding.scheduleChipGroup.check(binding.scheduleChipGroup.getChildAt(0).id)
        // With selection required, tapping the checked chip cannot leave the group with no
        // schedule.
        binding.scheduleChipGroup.isSelectionRequired = true
        viewModel.selectedSchedule.value = schedules[0]

        // Tapping a chip selects the schedule at its index, then centres that chip in the scroll
        // row.
        binding.scheduleChipGroup.setOnCheckedChangeListener { group, checkedId ->
            viewModel.selectedSchedule.value = schedules[checkedId]

            scrollToScheduleChip(group.findViewById(checkedId))
        }
    }

    /**
     * Day chips carry no index id, so each chip's own checked listener captures i and sets
     * selectedDay. Because those listeners are attached before the first chip is checked, that
     * initial check sets days[0] and builds its adapter.
     */
    fun initDayChips(days: List<ScheduleDay>) {
        clearDayChips()

        for (i in days.indices) {
            val chip = layoutInflater.inflate(R.layout.single_chip_layout, binding.dayChipGroup, false) as Chip

            // Headers are shortened the same way as schedule titles: more than 20 characters
            // become the first 20 plus "...". A null header makes the !! throw.
            val label: CharSequence = if (days[i].header?.length!! > 20) {
                days[i].header?.substring(0, minOf(days[i].header?.length!!, 20)) + "..."
            } else {
                days[i].header.toString()
            }

            chip.text = label
            chip.setOnCheckedChangeListener { buttonView, buttonIsChecked ->
                if (buttonIsChecked) {
                    chip.setTextColor(resources.getColor(R.color.whiteColor, context?.theme))
                    viewModel.selectedDay.value = days[i]
                } else {
                    chip.setTextColor(resources.getColor(R.color.text_color_dark, context?.theme))
                }
            }
            chip.isCheckable = true
            chip.isEnabled = true
            chip.chipBackgroundColor = colorList
            chip.contentDescription = "schedule-label-" + i
            binding.dayChipGroup.addView(chip)
        }

        if (binding.dayChipGroup.childCount < 1) return

        binding.dayChipGroup.check(binding.dayChipGroup.getChildAt(0).id)
        binding.dayChipGroup.isSelectionRequired = true

        // The group listener only scrolls; choosing the day is left to the per-chip listeners
        // above.
        binding.dayChipGroup.setOnCheckedChangeListener { group, checkedId ->
            scrollToDayChip(group.findViewById(checkedId))
        }
    }

    /**
     * The adapter is dropped as well, so the list never keeps showing a day from the previous
     * schedule.
     */
    private fun clearDayChips() {
        binding.dayChipGroup.removeAllViews()
        viewModel.selectedDay.value = null
        binding.scheduleRecyclerView.adapter = null
    }

    /**
     * The target scroll puts the chip's centre at the centre of the row. For example, left 300,
     * right 400 and width 360 give (700 - 360) / 2 = 170, and 170 + 180 = 350, which is the chip's
     * centre.
     */
    private fun scrollToScheduleChip(chip: Chip?) {
        if (chip != null) {
            val chipLeft = chip.left
            val chipRight = chip.right
            val scrollWidth = binding.chipScroll.width
            val scrollDistance = (chipLeft + chipRight - scrollWidth) / 2
            binding.chipScroll.smoothScrollTo(scrollDistance, 0)
        }
    }

    /**
     * This uses the same centring arithmetic as scrollToScheduleChip, applied to the day row's
     * scroll view.
     */
    private fun scrollToDayChip(chip: Chip?) {
        if (chip != null) {
            val chipLeft = chip.left
            val chipRight = chip.right
            val scrollWidth = binding.dayChipScroll.width
            val scrollDistance = (chipLeft + chipRight - scrollWidth) / 2
            binding.dayChipScroll.smoothScrollTo(scrollDistance, 0)
        }
    }

    /**
     * Expands or collapses the details content. The chevron points right when collapsed and down
     * when expanded.
     */
    private fun toggleShowScheduleDetails() {
        if (binding.scheduleDetailsContent.visibility == View.VISIBLE) {
            binding.scheduleDetailsContent.visibility = View.GONE
            binding.scheduleDetailsIndicator.setImageResource(R.drawable.ic_chevron_right_med_gray)
        } else {
            binding.scheduleDetailsContent.visibility = View.VISIBLE
            binding.scheduleDetailsIndicator.setImageResource(R.drawable.ic_chevron_down)
        }
    }

    /**
     * Spinner positions index schoolsList, which is in the map's value order. The spinner is
     * disabled, and its indicator hidden, when there is at most one school. ArrayAdapter shows
     * each School through its toString.
     */
    private fun setupSchoolSpinner(schools: Map<String, School>) {
        val schoolsList = ArrayList(schools.values)

        val adapter = ArrayAdapter(requireContext(), R.layout.schedules_school_spinner_item, schoolsList)
        adapter.setDropDownViewResource(R.layout.schedules_school_spinner_item)

        binding.schoolSelector.isEnabled = schools.size > 1
        binding.schoolSpinnerIndicator.visibility = if (schools.size <= 1) View.GONE else View.VISIBLE

        binding.schoolSelector.adapter = adapter
        binding.schoolSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedSchool = schoolsList[position]

                viewModel.selectSchoolBySchoolCode(selectedSchool.schoolCode)

                schoolWasSelected = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * The fragment is added into content_holder on top of this one rather than replacing it. The
     * transaction goes on the back stack, so Back removes it. With no activity, nothing happens.
     */
    private fun showEnrolledCourses() {
        val enrolledCoursesFragment = EnrolledCoursesFragment()

        activity?.supportFragmentManager?.beginTransaction()?.add(
            R.id.content_holder,
            enrolledCoursesFragment
        )?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)?.addToBackStack(null)?.commit()
    }

    private fun showEmptyScheduleState(shouldShow: Boolean) {
        binding.emptyState.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * The icon, background and text are read from the view model even when hiding the error. All
     * three values must be non-null, or the !! throws.
     */
    private fun showErrorState(shouldShow: Boolean) {
        binding.errorIcon.setImageResource(viewModel.errorIconResource.value!!)
        binding.errorIcon.setBackgroundResource(viewModel.errorCircleResource.value!!)
        binding.errorText.setText(viewModel.errorResource.value!!)
        binding.errorState.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun setViewModelType(viewModelType: Class<out StudentScheduleViewModel>) {
        this.viewModelType = viewModelType
    }
}
