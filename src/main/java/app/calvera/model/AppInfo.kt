package app.calvera.model

typealias AppInfo = app.calvera.model.AppInfo
