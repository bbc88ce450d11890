package app.calvera.model

typealias SearchRequestTerm = app.calvera.model.SearchRequestTerm
