/*
 * Declares PremiumPageDBOperations as a singleton object that has no members.
 */
package com.selritro.nopox.features.premiumPage.data

object PremiumPageDBOperations
