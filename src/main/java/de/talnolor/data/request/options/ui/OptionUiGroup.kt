package de.talnolor.data.request.options.ui


/** A group of request options shown together on the options screen, under [name]. */
class OptionUiGroup(@JvmField val name: String, @JvmField val elements: List<OptionUiElement>)
