/*
 * Lists the known stores as StoreDescriptor values and indexes them two ways. all fixes their
 * order, byId keys each descriptor by its id, and byPackage maps every installer package name to
 * the descriptor that lists it. All entries share one market link builder, and only some add an
 * app link or a web link.
 */
package app.ratedialog

import android.net.Uri

/**
 * The app stores the rate prompt can open, by store id (the market channel) and by the package
 * names that install apps from them.
 */
object StoreRegistry {
    private val market: (String) -> Uri = { Uri.parse("market://details?id=$it") }

    /**
     * The "other" entry has an empty installer set, so byPackage never yields it and it can be
     * found only through byId.
     */
    val all: List<StoreDescriptor> = listOf(
        StoreDescriptor(
            "google", "com.android.vending", market,
            webUri = { Uri.parse("https://play.google.com/store/apps/details?id=$it") },
            installerPackages = setOf("com.android.vending"),
        ),
        StoreDescriptor(
            "huawei", "com.huawei.appmarket", market,
            appUri = { Uri.parse("appmarket://details?id=$it") },
            installerPackages = setOf("com.huawei.appmarket"),
        ),
        StoreDescriptor(
            "samsung", "com.sec.android.app.samsungapps", market,
            appUri = { Uri.parse("samsungapps://ProductDetail/$it") },
            webUri = { Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=$it") },
            installerPackages = setOf("com.sec.android.app.samsungapps"),
        ),
        StoreDescriptor("xiaomi", "com.xiaomi.market", market, installerPackages = setOf("com.xiaomi.market", "com.xiaomi.mipicks")),
        StoreDescriptor("oppo", "com.heytap.market", market, installerPackages = setOf("com.heytap.market", "com.oppo.market")),
        StoreDescriptor("vivo", "com.bbk.appstore", market, installerPackages = setOf("com.bbk.appstore")),
        StoreDescriptor("honor", "com.hihonor.appmarket", market, installerPackages = setOf("com.hihonor.appmarket")),
        StoreDescriptor("tencent", "com.tencent.android.qqdownloader", market, installerPackages = setOf("com.tencent.android.qqdownloader")),
        StoreDescriptor("other", null, market, installerPackages = emptySet()),
    )

    /**
     * associateBy keeps the last descriptor for a repeated id, and the nine ids listed here are
     * all distinct.
     */
    val byId: Map<String, StoreDescriptor> = all.associateBy { it.id }

    /**
     * The xiaomi and oppo entries each give two package names, so this map has ten keys, and an
     * installer not listed gives null.
     */
    val byPackage: Map<String, StoreDescriptor> = all.flatMap { d -> d.installerPackages.map { it to d } }.toMap()
}
