/*
 * Renders a hierarchical URI from optional authority, path, query and fragment parts, substituting
 * shared null instances so no member needs null checks. The text is built once, lazily, from the
 * form each part returns as decoded, and equality and hashing compare that text.
 */
package com.c.a.uri

import com.core.net.Uri
import com.c.a.segment.Authority
import com.c.a.segment.Path

class AbsoluteUri(
  scheme: String?,
  _authority: Authority?,
  _path: Path?,
  _query: Authority?,
  _fragment: Authority?
) : AuthorityBase() {
  private val authority: Authority = Authority.orDefault(_authority)
  private val path: Path = _path?: Path.nullPath()
  private val query:Authority = Authority.orDefault(_query)
  private val fragment: Authority = Authority.orDefault(_fragment)
  override val scheme = scheme
  override val absolute = true
  private val opaque = scheme == null

  private val parsedAuthority: Authority by lazy {
    Authority.fromString(buildAuthority())
  }

  private val parsedAuthorityDecoded: String? by lazy {
    parsedAuthority.decoded
  }

  private val parsedAuthorityEncoded: String? by lazy {
    parsedAuthority.encoded
  }

  private val authorityEncoded: String? by lazy {
    authority.encoded
  }
  override val authorityDecoded: String? by lazy {
    authority.decoded
  }
  private val pathDecoded: String? by lazy {
    path.decoded
  }
  private val pathEncoded: String? by lazy {
    path.encoded
  }
  override val queryEncoded: String? by lazy {
    query.encoded
  }

  override val queryDecoded: String? by lazy {
    query.decoded
  }
  private val fragmentEncoded: String? by lazy {
    fragment.encoded
  }
  /**
   * Holds the fragment's decoded form, which text appends after '#'.
   */
  val userInfo: String? by lazy {
     fragment.decoded
  }
  override val pathSegments: List<String> by lazy {
     path.parsedSegments
  }

  private val text: String by lazy {
    buildString {
      if (scheme != null) {
        append(scheme).append(':')
      }

      appendTo(this)

      // Both the null and the empty fragment instances are blank, so neither one produces a '#'.
      if (!fragment.isEmptyValue) {
        append('#').append(userInfo)
      }
    }
  }


  /**
   * Reuses appendTo, so the result carries the path and query text as well as the authority.
   */
  private fun buildAuthority(): String {
    return buildString {
      appendTo(this)
    }
  }

  /**
   * With authority form h, path form /a and query form x=1, this appends //h/a?x=1; a null
   * authority or path form is skipped entirely.
   */
  private fun appendTo(builder: StringBuilder){
    authority.decoded?.let { a ->
      builder.append("//").append(a)
    }

    path.decoded?.let { p ->
      builder.append(p)
    }


    if (!query.isEmptyValue) {
      builder.append('?').append(query.decoded)
    }
  }

  override fun toBuilder(): Uri.Builder {
      return Uri.Builder().scheme(scheme).authority(authority).path(path).query(query).fragment(fragment)
  }

  /**
   * Compares against any Uri by text, so a RelativeRef can equal an AbsoluteUri.
   */
  override fun equals(other: Any?): Boolean {
    return other is Uri && toString() == other.toString()
  }

  override fun hashCode(): Int {
    return toString().hashCode()
  }

    override fun toString(): String {
        return text
    }
}
