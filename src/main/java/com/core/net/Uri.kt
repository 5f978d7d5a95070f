/*
 * Declares the read side of a URI and a mutable builder that assembles one. Setters store each
 * part and return the builder for chaining. build picks the result type: with an opaque part set
 * it makes a RelativeRef from scheme, opaque part and fragment only; otherwise it makes an
 * AbsoluteUri from the five hierarchical parts.
 */
package com.core.net

import com.c.a.segment.Authority
import com.c.a.segment.Path
import com.c.a.uri.AbsoluteUri
import com.c.a.uri.RelativeRef

interface Uri {
  val scheme: String?
  val absolute: Boolean
  val lastSegment: String?
  val pathSegments: List<String>
  val authorityDecoded: String?
  val host: String?
  val queryEncoded: String?
  val queryDecoded: String?

  fun toBuilder(): Builder

  class Builder {
    private var scheme: String? = null
    private var authority: Authority? = null
    private var path: Path? = null
    private var query: Authority? = null
    private var fragment: Authority? = null
    private var opaquePart: Authority? = null

    fun scheme(scheme: String?): Builder {
      this.scheme = scheme
      return this
    }

    fun authority(authority: Authority): Builder {
      this.authority = authority
      return this
    }

    fun path(path: Path): Builder {
      this.path = path
      return this
    }

    fun query(query: Authority): Builder {
      this.query = query
      return this
    }

    fun fragment(fragment: Authority): Builder {
      this.fragment = fragment
      return this
    }

    fun opaquePart(opaquePart: Authority): Builder {
      this.opaquePart = opaquePart
      return this
    }

    // An opaque part gives scheme:part#fragment. Otherwise a path after a scheme or an authority
    // is rooted, so "//h" and "a/b" don't run together into "//ha/b".
    fun build(): Uri {
      // Copied to a local so the null check can smart-cast the mutable property.
      val opaquePart = opaquePart
      if (opaquePart != null) {
        return RelativeRef(scheme, opaquePart, fragment)
      }
      // An authority whose decoded is null counts as absent here, so it leaves the path as given.
      val rooted = scheme != null || authority?.decoded != null
      val path = path?.let { if (rooted) Path.normalize(it) else it }
      return AbsoluteUri(scheme, authority, path, query, fragment)
    }
  }
}
