/*
 * Empty marker interface that carries a result type parameter R.
 */
package com.zallevia.goldentime

interface TypedResult<R>{}
