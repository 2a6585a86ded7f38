package de.talnolor.data.request.options.ui

import androidx.annotation.StringRes

/** A line of the request options screen, for the option of [optionKey], titled [titleRes]. */
class OptionUiElement(val optionKey: String, @StringRes val titleRes: Int)
