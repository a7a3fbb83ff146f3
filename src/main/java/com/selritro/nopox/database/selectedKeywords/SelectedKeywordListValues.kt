/*
 * Keeps keyword lists in the local Room database and mirrors inserts and deletes to Firestore
 * through FirebaseFireStoreUtil. Row ids are built as type|keyword, so the same word can sit in
 * several lists and be removed from one by rebuilding its id. Inserting into the porn block list
 * or white list also removes the word from the other one, both locally and remotely. The three
 * getters flatten one list into a single lowercase string.
 */
package com.selritro.nopox.database.selectedKeywords

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import java.util.Locale
import timber.log.Timber

object SelectedKeywordListValues {

    /**
     * Returns the keywords joined with ", ", lowercased, with every space then removed, so "Foo
     * Bar" and "baz" give "foobar,baz". With no database or no list it returns an empty list
     * instead of a string.
     */
    suspend fun getPornBlockWords(): Any? {
        return AppDatabase.instance?.selectedKeywordDao()
            ?.getKeywordAllNormal(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value)
            ?.joinToString { it.keyword.lowercase(Locale.ROOT) }?.replace(" ", "") ?: emptyList<String>()
    }

    suspend fun getPornWhiteListWords(): Any? {
        return AppDatabase.instance?.selectedKeywordDao()
            ?.getKeywordAllNormal(SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value)
            ?.joinToString { it.keyword.lowercase(Locale.ROOT) }?.replace(" ", "") ?: emptyList<String>()
    }

    suspend fun getSettingKeywordsListWords(): Any? {
        return AppDatabase.instance?.selectedKeywordDao()
            ?.getKeywordAllNormal(SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value)
            ?.joinToString { it.keyword.lowercase(Locale.ROOT) }?.replace(" ", "") ?: emptyList<String>()
    }

    suspend fun deleteSelectedKeyword(
        type: String,
        keyword: String
    ) {
        // Must match the id format built in insertSelectedKeyword, or the delete finds no row.
        val key = "$type|${keyword}"
        Timber.d("deleteSelectedKeyword==>>$key")
        AppDatabase.instance?.selectedKeywordDao()?.deleteKeyword(key)
        FirebaseFireStoreUtil.deleteSelectedKeywordFireStore(key)
    }

    suspend fun insertSelectedKeyword(
        type: String,
        keyword: String,
    ) {
        // The opposite list loses the keyword once it is added here
        val deleteType =
            if (type == SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value) {
                SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value
            } else if (type == SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value) {
                SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value
            } else {
                SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value
            }

        val item =
            SelectedKeywordItemModel(
                key = "$type|${keyword}",
                keyword = keyword,
                selectedType = type
            )

        AppDatabase.instance?.selectedKeywordDao()?.insertKeyword(item)
        FirebaseFireStoreUtil.storeSelectedKeywordFireStore(item)

        // Setting keywords and any unknown type have no opposite list, so nothing is deleted.
        if (deleteType == SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value) return

        deleteSelectedKeyword(
            deleteType,
            keyword
        )

    }

    suspend fun insertSelectedKeywordLocal(
        item: SelectedKeywordItemModel
    ) {
        AppDatabase.instance?.selectedKeywordDao()?.insertKeyword(item)
    }

    /** All keywords from the local db */
    suspend fun getAllData(): List<SelectedKeywordItemModel> {
        return AppDatabase.instance?.selectedKeywordDao()?.getAllDataNormal() ?: emptyList()
    }

}
