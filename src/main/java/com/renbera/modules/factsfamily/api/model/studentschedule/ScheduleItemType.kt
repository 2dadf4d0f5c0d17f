package com.renbera.modules.factsfamily.api.model.studentschedule

/**
 * Ordinals serve as RecyclerView view types.
 */
enum class ScheduleItemType {
    /**
     * Add new types at the end. Reordering changes ordinals already used as view types.
     */
    EnrolledClass,
    ScheduleName,
    Period
}
