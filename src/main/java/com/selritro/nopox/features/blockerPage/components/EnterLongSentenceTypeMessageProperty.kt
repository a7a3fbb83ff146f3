/*
 * Gives reflective read access to BlockerPageState.typeLongSentenceMessage through a property
 * reference object.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

internal object EnterLongSentenceTypeMessageProperty :
  PropertyReference1Impl(
    BlockerPageState::class.java,
    "typeLongSentenceMessage",
    "getTypeLongSentenceMessage()Ljava/lang/String;",
    0,
  ) {
  /**
   * The cast fails with an exception for any receiver that is not a BlockerPageState.
   */
  override fun get(receiver: Any?): Any? = (receiver as BlockerPageState).typeLongSentenceMessage
}
