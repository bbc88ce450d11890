/*
 * Three modes; their order differs from CalveraEntryMode, so ordinals differ.
 */
package app.calvera.model

enum class EntryMode { DETAIL, LIST, DAILY }
