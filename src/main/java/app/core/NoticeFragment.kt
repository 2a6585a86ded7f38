package app.core

/** A screen that shows notices as dialogs. */
open class NoticeFragment : TalnolorDialogFragment()
