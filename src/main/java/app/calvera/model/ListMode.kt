/*
 * Three modes ordered DETAIL, DAILY, LIST; ordinals differ from EntryMode's.
 */
package app.calvera.model

enum class ListMode { DETAIL, DAILY, LIST }
