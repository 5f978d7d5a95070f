/*
 * Renders a URI as the scheme, ':', the opaque part's decoded form and an optional '#' fragment.
 * It has no authority, path, query or port, so those members are fixed at null, empty or -1, and
 * equality and hashing compare the rendered text.
 */
package com.c.a.uri

import com.core.net.Uri
import com.c.a.segment.Authority

class RelativeRef(schemeIn: String?, private val opaquePart: Authority, fragmentIn: Authority?) : Uri {
  override val scheme = schemeIn
  override val absolute = false
  private val opaque = scheme == null

  /**
   * Must stay lazy because fragment is declared below and is still unset while earlier
   * initializers run.
   */
  private val text: String by lazy {
    buildString {
      append(scheme).append(':')
      append(lastSegmentLazy)
      // A null fragmentIn becomes the null instance, so no '#' part is added.
      if(!fragment.isEmptyValue){
        append('#').append(fragmentText)
      }
    }
  }
  private val fragment = fragmentIn?: Authority.nullAuthority()

  val lastSegmentLazy: String? by lazy{
    opaquePart.decoded
  }

  private val opaquePartEncoded: String? by lazy{
    opaquePart.encoded
  }

  override val lastSegment: String? = null
  override val pathSegments: List<String> = emptyList()
  override val authorityDecoded: String? = null
  override val host: String? = null
  private val port: Int = -1
  private val fragmentEncoded: String? by lazy{
    fragment.encoded
  }

  override val queryEncoded: String? = null
  override val queryDecoded: String? = null
  val fragmentText: String? by lazy{
    fragment.decoded
  }

  override fun equals(other: Any?): Boolean {
    return other is Uri && toString() == other.toString()
  }

  override fun hashCode(): Int {
    return toString().hashCode()
  }

  override fun toString(): String {
    return text
  }

  /**
   * Hands back the defaulted fragment, so a null fragmentIn comes back as the null instance.
   */
  override fun toBuilder(): Uri.Builder {
    return Uri.Builder().scheme(scheme).opaquePart(opaquePart).fragment(fragment)
  }

}
