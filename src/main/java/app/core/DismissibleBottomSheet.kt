package app.core

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet with a close button that dismisses it. */
open class DismissibleBottomSheet : BottomSheetDialogFragment()
