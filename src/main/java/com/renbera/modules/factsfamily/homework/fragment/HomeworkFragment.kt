/*
 * Screen that lists a student's homework, chosen by school and date range. onCreateView creates a
 * student slider bound to the shared view model and posts it into its container; onActivityCreated
 * then wires the observers and a vertical list layout. Data flows as a chain through the view
 * model: fetched schools fill the school spinner, whose choice goes back through
 * selectSchoolBySchoolCode; a selected student triggers a homework request using the selected
 * school's default year, term and code. Each homework response fills the date spinner, whose
 * choice calls selectRange, and every emitted range builds a fresh HomeworkAdapter.
 */
package com.renbera.modules.factsfamily.homework.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentHomeworkBinding
import com.renbera.modules.factsfamily.StudentSliderFragment
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.Student
import com.renbera.modules.factsfamily.api.model.homework.HomeworkDateRange
import com.renbera.modules.factsfamily.api.model.homework.HomeworkResponse
import com.renbera.modules.factsfamily.homework.HomeworkViewModel
import com.renbera.modules.factsfamily.homework.adapter.HomeworkAdapter

class HomeworkFragment :
    BaseFragment<HomeworkViewModel, FragmentHomeworkBinding>() {

    override fun getViewModelType(): Class<out HomeworkViewModel> {
        return HomeworkViewModel::class.java
    }

    override fun setViewModelType(viewModelType: Class<out HomeworkViewModel>) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_homework
    }

    /**
     * Set true when the school spinner reports a choice and reset to false whenever a new student
     * is emitted.
     */
    private var schoolWasSelected = false
    var studentSliderFragment: StudentSliderFragment? = null

    //region Configuration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Initialize slider in fragment container
        studentSliderFragment = StudentSliderFragment.newInstance(viewModel)
        // Must follow newInstance, since the posted transaction dereferences studentSliderFragment
        // with !!.
        initSlider()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initObservers()

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        binding.homeworkRecycler.layoutManager = manager
    }

    // Init student slider
    private fun initSlider() {
        // The worker thread only posts back to the main thread, so the transaction runs on a later
        // main-thread pass, after onCreateView has returned its view.
        Thread(object : Runnable {
            override fun run() {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // commitNow applies the replace at once; it runs only if the activity is
                        // still attached when the Runnable posts. Replacing drops a slider left from
                        // an earlier view, so only one shows.
                        requireActivity().supportFragmentManager.beginTransaction()
                            .replace(R.id.studentSliderFragment, studentSliderFragment!!)
                            .commitNow()
                    }
                })
            }
        }).start()
    }

    /**
     * Fetches the student info and observes the schools, the selected student, the homework
     * and the current date range of the view model
     */
    fun initObservers() {
        // Observers attached after this still receive the current values, since LiveData delivers
        // the latest value when an observer becomes active.
        viewModel?.fetchStudentInfo()
        viewModel?.schools?.observe(viewLifecycleOwner, object : Observer<Map<String, School>> {
            override fun onChanged(schools: Map<String, School>) {
                // Setup school selection spinner
                if (!schools.isEmpty()) {
                    setupSchoolSpinner(schools)
                }
            }
        })
        viewModel?.selectedSchool?.observe(viewLifecycleOwner, object : Observer<School> {
            override fun onChanged(school: School?) {
            }
        })
        viewModel?.selectedStudent?.observe(viewLifecycleOwner, object : Observer<Student> {
            override fun onChanged(student: Student?) {
                schoolWasSelected = false
                // Year, term and code all come from selectedSchool and are asserted with !!, so a
                // student emitted while no school (or one missing these fields) is selected
                // throws; a null student sends the string "null" as its id.
                viewModel.getHomeworkForStudent(student?.studentId.toString(), viewModel.selectedSchool.value!!.pwDefaultYearId!!, viewModel.selectedSchool.value!!.pwDefaultTermId!!, viewModel.selectedSchool.value!!.schoolCode!!)
            }
        })
        viewModel?.homework?.observe(viewLifecycleOwner, object : Observer<HomeworkResponse> {
            override fun onChanged(response: HomeworkResponse?) {
                if(response?.homeworkDateRange != null){
                    // Each response replaces the date spinner's adapter, and selecting index 0
                    // makes the first range the starting choice.
                    val adapter = ArrayAdapter(requireContext(), R.layout.homework_spinner_row, response.homeworkDateRange!!)
                    binding.dateSelector.adapter = adapter
                    binding.dateSelector.setSelection(0)
                }
            }
        })
        binding.dateSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the homeworkDateRange list given to the current adapter, so the
                // view model resolves the range by that same index.
                viewModel.selectRange(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        viewModel?.currentRange?.observe(viewLifecycleOwner, object : Observer<HomeworkDateRange> {
            override fun onChanged(range: HomeworkDateRange) {
                binding.homeworkRecycler.let{
                    // A new adapter per range drops the previous rows entirely; a range whose
                    // homework is null throws through the !!.
                    it.adapter = HomeworkAdapter(range.homework!!)
                }
            }
        })

    }

    //endregion

    // region UI
    // Set schools in spinner

    private fun setupSchoolSpinner(schools: Map<String, School>) {
        // Spinner positions map to this list, which the listener below indexes, so both must use
        // this one snapshot of the map's values.
        val schoolsList = schools.values.toList()
        val namesAdapter =
            ArrayAdapter<School?>(
                requireContext(),
                R.layout.schedules_school_spinner_item,
                schoolsList
            )
        namesAdapter.setDropDownViewResource(R.layout.schedules_school_spinner_item)


        //Display dropdown if there's more than one school
        binding.schoolSelector.isEnabled = schools.size > 1
        binding.schoolSpinnerIndicator.visibility =
            if (schools.size > 1) View.VISIBLE else View.GONE

        binding.schoolSelector.adapter = namesAdapter
        // The spinner also reports its initial selection here, so the first school in the list is
        // sent to the view model when the adapter is set.
        binding.schoolSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val newSelectedSchool = schoolsList[position]
                //Lets the viewModel know that a new school has been selected
                viewModel?.selectSchoolBySchoolCode(newSelectedSchool.schoolCode)
                schoolWasSelected = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    // endregion

    // Abstract methods
    override fun inflateViewBinding() {
        // Inflated without a parent, so the root view gets no layout params from a container.
        binding = FragmentHomeworkBinding.inflate(layoutInflater)
    }


}
