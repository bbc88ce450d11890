package app.calvera.model

typealias LansanoSuggestItem = app.calvera.model.LansanoSuggestItem
