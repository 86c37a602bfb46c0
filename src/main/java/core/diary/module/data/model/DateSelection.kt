package core.diary.module.data.model

/** A day tapped in the calendar, as [year, month, day]. */
class DateSelection(val date: IntArray)
