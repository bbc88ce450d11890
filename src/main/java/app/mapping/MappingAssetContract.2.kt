package app.mapping

typealias MappingAssetContract = app.mapping.MappingAssetContract
