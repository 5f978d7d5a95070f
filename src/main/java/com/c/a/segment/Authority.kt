/*
 * Wraps authority-style text in the two-form EncodingPair, deriving a missing escaped form with
 * PercentCoder.encode. Null or empty input collapses onto two shared BlankAuthority instances,
 * both reporting isEmptyValue, so callers test that flag rather than the text.
 */
package com.c.a.segment

import com.core.net.PercentCoder
import com.core.net.Sentinels

public open class Authority : EncodingPair {
  private class BlankAuthority(value: String?) : Authority(value, value){
    init {
      require(value.isNullOrEmpty()) { "Expected empty value, got: $value" }
    }

    override val isEmptyValue = true
  }

  constructor(encoded: String?, decoded: String?): super(encoded, decoded)

  open val isEmptyValue get() = false

  override fun transform(s: String?): String? {
    return PercentCoder.encode(s)
  }

  companion object {
    private val nullInstance: Authority = BlankAuthority(null)
    private val emptyInstance: Authority = BlankAuthority("")

    fun fromString(value: String?): Authority {
      return of(value, Sentinels.absent())
    }

    /**
     * The encoded argument is checked first, so of("", null) returns the empty instance and
     * of("a", null) the null one; only two non-empty forms build a new Authority.
     */
    fun of(encoded: String?, decoded: String?): Authority {
      if (encoded == null) {
        return nullAuthority()
      } else if (encoded.isEmpty()) {
        return emptyAuthority()
      } else if (decoded == null) {
        return nullAuthority()
      } else if (decoded.isEmpty()) {
        return emptyAuthority()
      } else {
        return Authority(encoded, decoded)
      }
    }

    fun nullAuthority(): Authority {
      return nullInstance
    }

    fun emptyAuthority(): Authority {
      return emptyInstance
    }

    fun orDefault(authority: Authority?): Authority {
      return authority?: nullAuthority()
    }
  }
}
