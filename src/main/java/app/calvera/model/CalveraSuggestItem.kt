package app.calvera.model

typealias CalveraSuggestItem = app.calvera.model.CalveraSuggestItem
