package com.core.net

import java.io.ByteArrayOutputStream

// Percent-encoding of UTF-8 bytes. '+' is an ordinary character both ways, not a space.
object PercentCoder {
  private const val HEX = "0123456789ABCDEF"
  private const val KEPT = "_-!.~'()*"

  fun encode(s: String?): String? {
    return encode(s, "")
  }

  // Letters, digits, KEPT and the characters of allow stay; every other byte becomes %XX.
  fun encode(s: String?, allow: String): String? {
    if (s == null) return null
    val out = StringBuilder()
    for (b in s.toByteArray(Charsets.UTF_8)) {
      val c = b.toInt() and 0xFF
      val ch = c.toChar()
      if (c < 0x80 && (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9' || ch in KEPT || ch in allow)) {
        out.append(ch)
      } else {
        out.append('%').append(HEX[c shr 4]).append(HEX[c and 0xF])
      }
    }
    return out.toString()
  }

  // Each run of %XX is read as UTF-8 bytes; a '%' without two hex digits after it stays.
  fun decode(s: String): String {
    val out = StringBuilder()
    val run = ByteArrayOutputStream()
    var i = 0
    while (i < s.length) {
      val high = if (s[i] == '%' && i + 2 < s.length) hexValue(s[i + 1]) else -1
      val low = if (high >= 0) hexValue(s[i + 2]) else -1
      if (low >= 0) {
        run.write(high * 16 + low)
        i += 3
      } else {
        out.append(run.toString(Charsets.UTF_8)).append(s[i])
        run.reset()
        i += 1
      }
    }
    return out.append(run.toString(Charsets.UTF_8)).toString()
  }

  fun unescape(s: String?): String? {
    return if (s == null) null else decode(s)
  }

  private fun hexValue(c: Char): Int {
    return when (c) {
      in '0'..'9' -> c - '0'
      in 'a'..'f' -> c - 'a' + 10
      in 'A'..'F' -> c - 'A' + 10
      else -> -1
    }
  }
}
