package com.renbera.modules.factsfamily.homework.adapter

/**
 * Ordinals serve as HomeworkAdapter's view types.
 */
enum class HomeworkItemType {
    /**
     * Add new types at the end, because reordering changes existing view types.
     */
    Homework,
    Header
}
