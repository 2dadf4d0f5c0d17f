/*
 * Lists one schedule day's periods, each bound into a StudentSchedulePeriodBinding row. The period
 * list is read from the day once, at construction, so the adapter doesn't see a later change to
 * day.periods. A day with null periods shows no rows.
 */
package com.renbera.modules.factsfamily.studentschedule.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.databinding.StudentSchedulePeriodBinding
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleDay
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleItem

/**
 * One row per period of the given day.
 */
class StudentScheduleAdapter(day: ScheduleDay) :
    RecyclerView.Adapter<StudentScheduleAdapter.PeriodViewHolder>() {

    private val periods: List<ScheduleItem> = day.periods ?: emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodViewHolder {
        val binding = StudentSchedulePeriodBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PeriodViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PeriodViewHolder, position: Int) {
        holder.bind(periods[position])
    }

    override fun getItemCount(): Int {
        return periods.size
    }

    class PeriodViewHolder(val binding: StudentSchedulePeriodBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The subtitle joins the instructor and room present, e.g. "Ms. Lee • 101".
         */
        fun bind(period: ScheduleItem) {
            binding.cellHeader.text = period.header
            binding.cellStartEndTime.text = period.time
            binding.cellTitle.text = period.courseName
            // Empty strings are dropped as well as nulls, so no stray separator appears: an
            // instructor "" with room "101" shows "101", and both missing show empty text.
            binding.cellSubtitle.text = listOfNotNull(period.instructor, period.room)
                .filter { it.isNotEmpty() }
                .joinToString(" • ")
        }
    }
}
