/*
 * Lists the students that a StudentViewModel publishes in a horizontal RecyclerView and sends taps
 * to its selectStudent. Each new student list replaces the adapter's rows and selects that list's
 * first student. Each selected student, from a tap or from that automatic pick, comes back through
 * selectedStudent and marks its row. The view model must be given through newInstance before the
 * view is created; without one the list stays empty and taps do nothing.
 */
package com.renbera.modules.factsfamily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.Student

/**
 * A horizontal list of the selected school's students; tapping one selects it. The first student
 * is selected whenever the list arrives.
 */
class StudentSliderFragment : Fragment(R.layout.student_slider_fragment) {

    private var viewModel: StudentViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap only asks the view model; the row is marked once selectedStudent reports back.
        val adapter = StudentAdapter { student -> viewModel?.selectStudent(student) }
        view.findViewById<RecyclerView>(R.id.student_slider_recycler).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }

        val model = viewModel ?: return
        model.students.observe(viewLifecycleOwner) { students ->
            adapter.students = students ?: emptyList()
            // An empty or null list selects nothing and leaves the previous student selected. A
            // new view receives the last list again, so it reselects that list's first student.
            students?.firstOrNull()?.let { model.selectStudent(it) }
        }
        model.selectedStudent.observe(viewLifecycleOwner) { student ->
            adapter.selected = student
        }
    }

    class StudentAdapter(
        private val onStudentTapped: (Student) -> Unit
    ) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>() {

        var students: List<Student> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        var selected: Student? = null
            set(value) {
                field = value
                // Rebinds all rows so the previously selected row and the newly selected row both
                // redraw.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.student_slider_item, parent, false)
            return StudentViewHolder(view)
        }

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student = students[position]
            // Missing name parts are dropped: a first name "Ann" with no last name shows "Ann",
            // and no parts at all show empty text.
            holder.name.text = listOfNotNull(student.firstName, student.lastName).joinToString(" ")
            // Compared by identity, so an equal but separate Student object stays unmarked.
            holder.itemView.isSelected = student === selected
            // Set on each bind so that a recycled row taps the student it now shows.
            holder.itemView.setOnClickListener { onStudentTapped(student) }
        }

        override fun getItemCount(): Int {
            return students.size
        }

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.student_name)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(viewModel: StudentViewModel): StudentSliderFragment {
            return StudentSliderFragment().apply { this.viewModel = viewModel }
        }
    }
}
