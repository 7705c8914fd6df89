/*
 * Generic marker interface with no members, parameterized by one type.
 */
package com.zallevia.goldentime

interface Tagged<T>
