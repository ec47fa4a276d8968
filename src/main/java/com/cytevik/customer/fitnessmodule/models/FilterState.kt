package com.cytevik.customer.fitnessmodule.models

import com.cytevik.customer.fitnessmodule.model.ClassFilterItem
import com.cytevik.customer.fitnessmodule.model.DurationFilterItem
import com.cytevik.customer.fitnessmodule.model.InstructorFilterItem
import com.cytevik.customer.fitnessmodule.model.LevelFilterItem

/**
 * The schedule filter: the options of one center (centerId) and which of them are picked.
 * classFilters starts with the "All" entry. The has* flags say whether any option of that group
 * is selected.
 */
class FilterState {
    var centerId: String = ""
    val classFilters = ArrayList<ClassFilterItem>()
    val levelFilters = ArrayList<LevelFilterItem>()
    val instructorFilters = ArrayList<InstructorFilterItem>()
    val filterOptions = ArrayList<DurationFilterItem>()
    var hasClassSelected = false
    var hasLevelSelected = false
    var hasInstructorSelected = false
    var hasOptionSelected = false
    var hasAnySelected = false
}
