package de.talnolor.map.viewmodel

/** The map screen's view model. Only its type is used so far (KeysetHolder keeps one with its screen). */
class MapViewModel
