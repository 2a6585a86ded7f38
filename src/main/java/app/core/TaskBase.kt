package app.core

/** The stages of the start; MainActivity runs the startup subtasks stage by stage, in this order. */
enum class SubtaskStage { HIGH, CLIENTUPDATE }

/** A task of the start, run in the stage given by its priority. */
abstract class TaskBase(val priority: SubtaskStage)
