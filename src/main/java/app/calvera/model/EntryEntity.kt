package app.calvera.model

typealias EntryEntity = app.calvera.model.EntryEntity
