package com.selritro.nopox.features.blockerPage.data

/**
 * A word of the long sentence with its position; equal text at the same index counts as typed.
 */
data class EnterLongSentenceTextWithIndexModel(
    val text: String,
    val index: Int
)
