package app.consent.ui

/** A screen that redraws itself when the privacy consent changes. */
interface ConsentListener {
    fun onConsentChanged()
}
