package com.c.a.uri

import com.core.net.Uri
import com.c.a.segment.Authority

class RelativeRef(pathIn: String?, private val base: Authority, queryIn: Authority?) : Uri {
  override val scheme = pathIn
  override val absolute = false
  private val opaque = scheme == null

  private val text: String by lazy {
    buildString {
      // StringBuilder.append writes a null scheme as "null".
      append(scheme).append(':')
      append(lastSegmentLazy)
      // A null queryIn becomes the null instance, so no '#' part is added.
      if(!query.isEmptyValue){
        append('#').append(fragmentText)
      }
    }
  }
  /**
   * Declared after text. This works because text is lazy and only read after construction.
   */
  private val query = queryIn?: Authority.nullAuthority()

  val lastSegmentLazy: String? by lazy{
    base.decoded
  }

  private val baseEncoded: String? by lazy{
    base.encoded
  }

  override val lastSegment: String? = null
  override val pathSegments: List<String> = emptyList()
  override val authorityDecoded: String? = null
  override val host: String? = null
  private val port: Int = -1
  private val queryText: String? by lazy{
    query.encoded
  }

  override val queryEncoded: String? = null
  override val queryDecoded: String? = null
  val fragmentText: String? by lazy{
    query.decoded
  }

  /**
   * Same string-based equality as AbsoluteUri, so the two classes can compare equal.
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

  override fun toBuilder(): Uri.Builder {
    return Uri.Builder().scheme(scheme).opaquePart(base).fragment(query)
  }

}
