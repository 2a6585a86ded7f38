package de.talnolor.ui.view

/** The control of the map's traffic layers (the map area implements it): applies its switches' settings. */
interface TrafficSettingsControl {
    fun updateSettings()
}
