package de.talnolor.map.screen

/** The map screen. Only its type is used so far (KeysetHolder keeps one with its view model). */
class MapScreen
