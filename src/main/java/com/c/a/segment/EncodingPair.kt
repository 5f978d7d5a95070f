/*
 * Keeps one value in escaped and unescaped form, filling in an absent form on first read through
 * the subclass's transform. Going by the pick functions, encoded yields the unescaped text and
 * decoded yields the escaped text.
 */
package com.c.a.segment

import com.core.net.PercentCoder
import com.core.net.Sentinels

// Holds a value in two forms; a form passed as Sentinels.absent() is derived lazily from the other.
public abstract class EncodingPair(encoded: String?, decoded: String?) {
  /**
   * Lazy, so the transform override runs on first read and not inside this constructor, before the
   * subclass has initialized.
   */
  private val encodedLazy = lazy { pickDecoded(this, decoded, encoded) }
  private val decodedLazy = lazy { pickEncoded(encoded, this, decoded) }

  val hasEncoded  = encoded != Sentinels.absent()
  val hasDecoded  = decoded != Sentinels.absent()
  private val encodedValue by encodedLazy
  private val decodedValue by decodedLazy

  init {
    require(!(encoded == Sentinels.absent() && decoded == Sentinels.absent())){ "Neither encoded nor decoded" }
  }

  val encoded get() = encodedValue

  val decoded get() = decodedValue

  protected abstract fun transform(s: String?): String?

  companion object {

    private fun <A : EncodingPair> pickDecoded(self: A, decoded: String?, encoded: String?): String? {
      return when {
        // If both forms were given, the decoded argument is ignored and the encoded one is
        // unescaped instead.
        !self.hasEncoded && decoded != Sentinels.absent() -> decoded
        else -> PercentCoder.unescape(encoded)
      }
    }

    private fun <A : EncodingPair> pickEncoded(encoded: String?, self: A, decoded: String?): String? {
      if (encoded == Sentinels.absent()) {
        return self.transform(decoded)
      }
      return encoded
    }
  }

}
