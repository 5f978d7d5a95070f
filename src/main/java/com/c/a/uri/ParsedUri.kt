package com.c.a.uri

import com.core.net.Uri
import com.c.a.segment.Authority
import com.c.a.segment.Path

/**
 * Every component is parsed lazily from uriString on first access. The raw string alone defines
 * toString, equals and hashCode.
 */
class ParsedUri(private val uriString: String): AuthorityBase() {

    /**
     * Index of the first ':' anywhere in the string, or -1 when there is none. Most lookups below
     * start from it.
     */
    private val colonIndex by lazy { findColonIndex() }
    /**
     * The search starts at the colon. With no colon, the -1 start index makes the search begin at
     * index 0.
     */
    private val hashIndex by lazy { findHashIndex() }
    private val hierarchical by lazy { isHierarchicalUri() }
    private val noScheme by lazy { hasNoScheme() }

    // Scheme component.
    private val parsedScheme by lazy { extractScheme() }

    // Opaque part.
    private val opaquePart by lazy { extractOpaquePart() }

    // Authority component.
    private val authority: Authority by lazy { extractAuthority() }
    override val authorityDecoded by lazy { extractAuthorityValue() }
    private val authorityRaw by lazy { extractAuthorityRaw() }

    // Path component.
    private val path: Path by lazy { extractPath() }
    private val pathValue by lazy { extractPathValue() }
    private val pathRaw by lazy { extractPathRaw() }
    private val parsedPathSegments by lazy { extractPathSegments() }

    // Query component.
    private val query: Authority by lazy { extractQuery() }
    private val queryValue by lazy { extractQueryValue() }
    private val queryRaw by lazy { extractQueryRaw() }

    // Fragment component.
    private val fragment: Authority by lazy { extractFragment() }
    private val fragmentValue by lazy { extractFragmentValue() }
    private val fragmentRaw by lazy { extractFragmentRaw() }

    companion object Parser {

        fun parseAuthority(uriString: String, colonIndex: Int): String? {
            val n: Int = uriString.length
            // There is no authority if fewer than two characters follow the colon.
            if (n <= colonIndex + 2) {
                return null
            }
            // Only characters after a colon that DOESN'T exclude the possibility of a hierarchical
            // URI can be "//".
            if (uriString[colonIndex + 1] != '/' || uriString[colonIndex + 2] != '/') {
                return null
            }
            // E.g. This is "//authority" &
            // "i" (the index) starts at the first character after "//".
            // We expect an authority at this point.
            var i: Int = colonIndex + 3
            while (i < n) {
                val char = uriString[i]
                when (char) {
                    '/', '\\', '#', '?' -> return uriString.substring(colonIndex + 3, i)
                }
                i += 1
            }
            // Special case for if the uriString looks something like this:
            // "http://host:port".
            return uriString.substring(colonIndex + 3, i)
        }

        fun parsePath(uriString: String, colonIndex: Int): String {
            val n: Int = uriString.length
            var i: Int = 0
            if (n <= colonIndex + 2 ||
                // Only characters after a colon that DOESN'T exclude the possibility of a hierarchical
                // URI can be "//".
                uriString[colonIndex + 1] != '/' || uriString[colonIndex + 2] != '/'
            ) {
                // This is right after the colon. We expect a path at this point.
                i = colonIndex + 1
            } else {
                // E.g. This is "//authority/path" &
                // "i" (the index) starts after "//" and skips the authority.
                // We expect a path at this point.
                i = colonIndex + 3
                // If no '/' follows the authority, i ends at n and the path is "".
                while (i < n) {
                    when (uriString[i]) {
                        '/', '\\' -> break
                        '#', '?' -> return ""
                    }
                    i += 1
                }
            }
            // i is now at the first component of the path.
            var j: Int = i
            while (j < n) {
                when (uriString[j]) {
                    '#', '?' -> break
                }
                j += 1
            }
            return uriString.substring(i, j)
        }

    }

    private fun findColonIndex(): Int {
        return this.uriString.indexOf(':')
    }
    private fun findHashIndex(): Int {
        return this.uriString.indexOf('#', colonIndex)
    }
    /**
     * For example, "abc" is true, "a:/b" is true, "a:b" is false and "a:" is false.
     */
    private fun isHierarchicalUri(): Boolean {
        return when (colonIndex) {
            // No colon: treated as a Hierarchical URI.
            -1 -> true
            else -> {
                // We have the index where the colon in the URI is.
                if (this.uriString.length == colonIndex + 1) {
                    // The URI string is ending with ':'.
                    false
                } else {
                    // The URI has ":SOMETHING"
                    this.uriString[colonIndex + 1] == '/'
                }
            }
        }
    }

    private fun hasNoScheme(): Boolean { return this.colonIndex == -1 }
    private fun extractScheme(): String? {
        return when (this.colonIndex) {
            // No scheme found, because it is not included in the URI
            -1 -> null
            // ':' (colon) was found, scheme includes all characters before it.
            else -> this.uriString.substring(0, this.colonIndex)
        }
    }
    private fun extractOpaquePart(): Authority {
        val opaquePart: String
        if (hashIndex == -1) {
            // With no colon, colonIndex + 1 is 0, so the whole string is taken.
            opaquePart = this.uriString.substring(colonIndex + 1)
        } else {
            opaquePart = this.uriString.substring(colonIndex + 1, hashIndex)
        }
        return Authority.fromString(opaquePart)
    }

    // Authority component.
    private fun extractAuthority(): Authority {
        // colonIndex may be -1. The parser then looks for "//" at the very start.
        val authority: String? = Parser.parseAuthority(this.uriString, colonIndex)
        return Authority.fromString(authority)
    }
    private fun extractAuthorityValue(): String? { return this.authority.decoded }
    private fun extractAuthorityRaw(): String? { return this.authority.encoded }

    // Path component.
    private fun extractPath(): Path {
        // A path is only parsed without a colon or when the colon is followed by '/'.
        val path: String? = if (colonIndex > -1) {
            if (colonIndex + 1 == this.uriString.length) {
                null
            } else if (this.uriString[colonIndex + 1] != '/') {
                null
            } else {
                Parser.parsePath(this.uriString, colonIndex)
            }
        } else {
            Parser.parsePath(this.uriString, colonIndex)
        }
        return Path.fromString(path)
    }
    private fun extractPathValue(): String? { return path.decoded }
    private fun extractPathRaw(): String? { return path.encoded }
    private fun extractPathSegments(): List<String> { return path.parsedSegments }

    // Query component.
    private fun extractQuery(): Authority {
        var query: String? = null
        // A '?' only starts the query when it comes before any '#'.
        val questionMarkIndex: Int = this.uriString.indexOf('?', colonIndex)
        if (questionMarkIndex == -1) {
            // There is no "?"
            query = null
        } else {
            if (hashIndex == -1) {
                // There is a "?" but no "#"
                query = this.uriString.substring(questionMarkIndex + 1)
            } else if (hashIndex < questionMarkIndex) {
                // For example, in "a:b#c?d" the '?' lies inside the fragment, so there is no
                // query.
                query = null
            } else {
                query = this.uriString.substring(questionMarkIndex + 1, hashIndex)
            }
        }
        return Authority.fromString(query)
    }
    private fun extractQueryValue(): String? { return query.decoded }
    private fun extractQueryRaw(): String? { return query.encoded }

    // Fragment component.
    private fun extractFragment(): Authority {
        var fragment: String?
        if (hashIndex == -1) {
            fragment = null
        } else {
            // Everything after the first '#' is kept, including any later '#' or '?'.
            fragment = this.uriString.substring(hashIndex + 1)
        }
        return Authority.fromString(fragment)
    }
    private fun extractFragmentValue(): String? { return fragment.decoded }
    private fun extractFragmentRaw(): String? { return fragment.encoded }

    override val absolute: Boolean get() {
        return this.hierarchical
    }

    override val scheme: String? get() {
        return this.parsedScheme
    }

    fun getUserInfo(): Uri.Builder {
        // Hierarchical URIs keep authority, path and query. Opaque ones keep only the scheme,
        // opaque part and fragment.
        return if (absolute) {
            // Hierarchical. e.g. "scheme://authority/..."
            Uri.Builder()
                .scheme(this.scheme)
                .authority(this.authority)
                .path(this.path)
                .query(this.query)
                .fragment(this.fragment)
        } else {
            // Not hierarchical. e.g. "scheme:opaque"
            Uri.Builder()
                .scheme(this.scheme)
                .opaquePart(this.opaquePart)
                .fragment(this.fragment)
        }
    }

    override val pathSegments: List<String> get() {
        return this.parsedPathSegments
    }

    fun getPort(): String? {
        return this.authorityRaw
    }

    override val queryDecoded: String? get() {
        return this.queryValue
    }

    override val queryEncoded: String? get() {
        return this.queryRaw
    }

    override fun toBuilder(): Uri.Builder {
        return this.getUserInfo()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Uri)
            this.toString() == other.toString()
        else
            false
    }

    override fun hashCode(): Int {
        // Derived from the same string as equals, so equal objects get equal hash codes.
        return this.toString().hashCode()
    }

    override fun toString(): String {
        return this.uriString
    }
}
