package app.calvera.model

typealias CalveraProfile = app.calvera.model.CalveraProfile
