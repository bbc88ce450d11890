package app.calvera.ui

/** Marks a screen that CalveraMainActivity removes on back instead of hiding it. */
interface UiMarker
