/*
 * Pairs each language constant with its code. languageTag returns that code unchanged, so KA gives
 * "ka".
 */
package transport.bus.tbilisi.ttc.data.local.preferences.model

/**
 * The app's two languages; code is the language part of a locale tag and the language the
 * server is asked in.
 */
enum class Language(val code: String) {
    KA("ka"),
    EN("en");

    fun languageTag(): String = code
}
