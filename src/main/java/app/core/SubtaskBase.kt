package app.core

import androidx.appcompat.app.AppCompatActivity

abstract class SubtaskBase(priority: SubtaskStage) : TaskBase(priority) {
    /**
     * Tasks are kept in insertion order. Duplicates are not filtered, so adding a task twice lists
     * it twice.
     */
    val subtasks: ArrayList<SubtaskBase> = ArrayList<SubtaskBase>()

    fun addSubtask(task: SubtaskBase) {
        subtasks.add(task)
    }

    // Optional hooks for subclasses; they do nothing by default.
    open suspend fun performBefore(activity: AppCompatActivity){}
    open suspend fun performAfter(activity: AppCompatActivity){}
}
