/*
 * Sorts a raw caller number into Hungarian, foreign or unknown by its international country
 * prefix, so callers can act only on a definite foreign result.
 */
package hu.jaltevo.hucallblocker

object ForeignNumberClassifier {

    enum class Classification {
        HUNGARIAN,
        FOREIGN,
        UNKNOWN,
    }

    fun classify(raw: String?): Classification {
        if (raw.isNullOrBlank()) return Classification.UNKNOWN

        // Only numbers in international form ("+" or "00" prefix) can be classified
        val value = raw.trim()
        val digits = when {
            value.startsWith("+") -> value.drop(1).filter(Char::isDigit)
            value.startsWith("00") -> value.drop(2).filter(Char::isDigit)
            else -> return Classification.UNKNOWN
        }

        // Example: "+36 30 123 4567" gives digits 36301234567, so HUNGARIAN. "0044 20 7946" gives
        // 44207946, so FOREIGN. "+0123" or fewer than five digits gives UNKNOWN.
        if (digits.length < 5 || digits.startsWith('0')) return Classification.UNKNOWN
        return if (digits.startsWith("36")) Classification.HUNGARIAN else Classification.FOREIGN
    }
}
