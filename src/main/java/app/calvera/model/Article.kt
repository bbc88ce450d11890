package app.calvera.model

typealias Article = app.calvera.model.Article
