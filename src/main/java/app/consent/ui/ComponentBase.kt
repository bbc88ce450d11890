package app.consent.ui

/** The parts of the consent content: TextComponent and ImageComponent. */
internal sealed class ComponentBase
