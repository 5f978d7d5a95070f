/*
 * Derives lastSegment, host and port from the authorityDecoded and pathSegments that subclasses
 * supply, computing each one lazily and only once. The delegates run on first read, after the
 * subclass has set up its own fields.
 */
package com.c.a.uri

import com.core.net.PercentCoder
import com.core.net.Uri
import com.c.a.segment.Authority

abstract class AuthorityBase : Uri {
  override val lastSegment: String? by lazy {
    lastSegmentOf(this)
  }

  private val userInfo: Authority by lazy {
    userInfoOf(this)
  }
  private val userName: String? by lazy {
    userNameOf(this)
  }
  private val password: String? by lazy {
    passwordOf(this)
  }

  override val host: String? by lazy {
    hostOf(this)
  }
  private val port: Int by lazy {
    portOf(this)
  }

  // Index of the ':' before a trailing run of digits, or -1 if there is none.
  private fun portIndex(s: String): Int {
    // Scans from the end: "h:8080" gives 1, while "h:80a" stops at 'a' and gives -1.
    for (i in s.length -1 downTo 0) {
      val c = s[i]
      if (':' == c) {
        return i
      } else if (c < '0' || c > '9') {
        return -1
      }
    }
    return -1
  }

  private fun lastSegmentOf(self: AuthorityBase): String? {
    val list = self.pathSegments
    return if(list.isEmpty()) null else list.last()
  }

  private fun userInfoOf(self: AuthorityBase): Authority {
    val a = self.authorityDecoded
    if (a == null) {
      return Authority.fromString(null)
    }

    val authority = a
    // Takes the text before the last '@', so "u%40x@h" gives "u%40x"; with no '@', the user info
    // is built from null.
    val i: Int = authority.lastIndexOf('@')
    val x = if (i == -1) null else authority.substring(0, i)
    return Authority.fromString(x)
  }

  private fun userNameOf(self: AuthorityBase): String? {
    return self.userInfo.encoded
  }

  private fun passwordOf(self: AuthorityBase): String? {
    return self.userInfo.decoded
  }

  private fun hostOf(self: AuthorityBase): String? {
    val a = self.authorityDecoded
    if (a == null) {
      return null
    } else {
      val authority = a
      val j = authority.lastIndexOf('@')
      val k = self.portIndex(authority)
      // With no '@', j is -1 and the host starts at 0; for "u@h:80", j = 1 and k = 3 give "h". k
      // always lies past j, since the trailing digits hold no '@'.
      val x = if (k == -1) authority.substring(j + 1) else authority.substring(j + 1, k)
      return PercentCoder.decode(x)
    }
  }

  private fun portOf(self: AuthorityBase): Int {
    val a = self.authorityDecoded ?: return -1

    val authority = a
    val k = self.portIndex(authority)
    if (k == -1) {
      return -1
    } else {
      // A value beyond Int range, such as 99999999999, throws on toInt and yields -1; no other
      // range is checked.
      val x = authority.substring(k + 1)
      val portString = PercentCoder.decode(x)
      return try{
        portString.toInt()
      }catch (e: NumberFormatException){
        -1
      }
    }
  }
}
