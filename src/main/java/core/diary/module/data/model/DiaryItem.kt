package core.diary.module.data.model

/** One diary: its day as [year, month, day], its text; id 0 until DiaryStore.save numbers it. */
data class DiaryItem(
    var id: Int = 0,
    var date: IntArray? = null,
    var content: String = ""
)
