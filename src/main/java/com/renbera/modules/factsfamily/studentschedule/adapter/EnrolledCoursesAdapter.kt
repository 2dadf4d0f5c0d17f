/*
 * Turns a list of enrolled courses into RecyclerView rows, with a schedule-name header before each
 * group of courses that share a template name. getItemList sorts and groups the courses once, when
 * the adapter is built, and stores the result in items. getItemViewType reports each row's
 * ListItem item type, which is a ScheduleItemType ordinal. onCreateViewHolder and onBindViewHolder
 * switch on that same ordinal to choose between the course card holder and the schedule header
 * holder.
 */
package com.renbera.modules.factsfamily.studentschedule.adapter

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.databinding.EnrolledCourseCardBinding
import com.renbera.general.databinding.EnrolledCourseScheduleCardBinding
import com.renbera.general.databinding.StudentSchedulePeriodBinding
import com.renbera.helpers.ListItem
import com.renbera.modules.factsfamily.api.model.studentschedule.EnrolledCourse
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleItem
import com.renbera.modules.factsfamily.api.model.studentschedule.ScheduleItemType
import com.google.gson.annotations.SerializedName

class EnrolledCoursesAdapter(private var courses: List<EnrolledCourse>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = getItemList(courses)

    class HeaderViewHolder(
        val binding: StudentSchedulePeriodBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        // Fills a period row with its header and start/end time text. onCreateViewHolder never
        // creates this holder.
        fun bind(period: ScheduleItem) {
            binding.cellHeader.text = period.header
            binding.cellStartEndTime.text = period.time
        }
    }

    /**
     * Sorts by template name and then course name, so each template's courses sit next to each
     * other. One pass then inserts a ScheduleName before each change of template. Example: courses
     * (B, Math), (A, Art), (A, Bio) sort to A/Art, A/Bio, B/Math and give [header A, Art, Bio,
     * header B, Math].
     */
    fun getItemList(courses: List<EnrolledCourse>): List<ListItem> {
        //collect the courses as list items
        val list: MutableList<ListItem> = ArrayList()

        for (course in courses) {
            list.add(course)
        }

        //sort the list by schedule, and class name
        var sortedList = list.sortedWith(
            compareBy(
                { (it.data as EnrolledCourse).templateName },
                { (it.data as EnrolledCourse).courseName })
        ).toMutableList()

        //nothing to group without courses
        if (sortedList.isEmpty()) {
            // An empty input returns an empty list with no header rows.
            return list
        }

        //get the first schedule name
        var templateName = (sortedList[0].data as EnrolledCourse).templateName

        // The list is cleared and reused for the output, because its contents are already copied
        // into sortedList.
        list.clear()

        val scheduleName = ScheduleName().apply {
            // A null template name leaves the header's name null, so the header shows no text.
            templateName?.let { this.name = it }
        }


        list.add(scheduleName)

        //add schedule headings
        for (item in sortedList) {
            //get item course
            val course = item.data as EnrolledCourse
            //is this a new schedule
            if (!course.templateName.equals(templateName)) {
                //this is a new schedule
                //save the new name
                templateName = course.templateName
                //create a new schedule name header

                val newScheduleName = ScheduleName().apply {
                    templateName?.let { this.name = it }
                }

                //add the new schedule name header
                list.add(newScheduleName)
            }
            //add the next item
            list.add(item)
        }
        //return the new list
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var itemHolder: RecyclerView.ViewHolder? = null
        //inflater
        val inflater = LayoutInflater.from(parent.context)
        //on item views types
        when (viewType) {
            // View types are ScheduleItemType ordinals, and they must match what getItemViewType
            // returns for each row.
            ScheduleItemType.EnrolledClass.ordinal -> {

                val binding = EnrolledCourseCardBinding.inflate(inflater)

                itemHolder = EnrolledCourseCardViewHolder(binding)
            }

            ScheduleItemType.ScheduleName.ordinal -> {
                val binding = EnrolledCourseScheduleCardBinding.inflate(inflater)
                itemHolder = EnrolledCourseScheduleViewHolder(binding)
            }

        }


        // Only the two types above are handled. Any other view type leaves itemHolder null, and
        // the !! then throws a NullPointerException.
        return itemHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (items[position].itemType) {
            ScheduleItemType.EnrolledClass.ordinal -> {
                val itemHolder = holder as EnrolledCourseCardViewHolder

                // The row itself is cast, not its data, because EnrolledCourse and ScheduleName
                // return themselves as rows.
                itemHolder.bind(items[position] as EnrolledCourse)
            }
            ScheduleItemType.ScheduleName.ordinal -> {
                val itemHolder = holder as EnrolledCourseScheduleViewHolder

                itemHolder.bind(items[position] as ScheduleName)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    class EnrolledCourseCardViewHolder(val binding: EnrolledCourseCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(course: EnrolledCourse) {
            binding.className.text = course.courseName
            binding.classId.text = course.section
            binding.classroom.text = course.room
            binding.teacherName.text = course.instructor
        }

        /**
         * Replaces the card's background with a rectangle that draws only its outline, in the
         * given color and stroke width in pixels. The defaults are blue and 10.
         */
        fun CardView.addBorder(@ColorInt color: Int = Color.BLUE, width: Float = 10f) {
            background = ShapeDrawable().apply {
                //set shape of border
                shape = RectShape()
                //configure the border paint
                with(paint) {
                    this.color = color
                    strokeWidth = width
                    //draw only the outline
                    style = Paint.Style.STROKE
                }
            }
        }
    }

    class EnrolledCourseScheduleViewHolder(val binding: EnrolledCourseScheduleCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(scheduleName: ScheduleName) {
            binding.scheduleName.text = scheduleName.name
            // Sets a fixed content description on every header, whatever its name.
            binding.scheduleName.contentDescription = "schedule_name"
        }
    }

    /**
     * A header row built by getItemList. Its item type is the ScheduleName ordinal, so it gets the
     * schedule header view holder.
     */
    class ScheduleName : ListItem {
        override fun getItemType(): Int {
            return ScheduleItemType.ScheduleName.ordinal
        }

        override fun getData(): Any {
            return this
        }

        /**
         * Gson reads and writes this field under the key schedule_name.
         */
        @SerializedName("schedule_name")
        var name: String? = null
    }
}
