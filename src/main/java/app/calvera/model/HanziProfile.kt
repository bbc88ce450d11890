package app.calvera.model

typealias HanziProfile = app.calvera.model.HanziProfile
