/*
 * Declares four constants whose ordinals run 0 to 3 in listed order.
 */
package app.calvera.model

enum class CalveraMode { NAME_EXACT, PINYIN, TAGS, NAME_FUZZY }
