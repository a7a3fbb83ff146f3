/*
 * Checks keyword lists stored by identifier. Keywords are saved lowercased and without spaces.
 * Each list is read back as one comma-joined string. Putting a keyword on the porn-blocker white
 * list takes it off the porn-blocker block list but leaves other lists alone. Setup empties the
 * database first.
 */
package com.selritro.nopox.database.selectedKeywords

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SelectedKeywordListValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        // Emptied on Dispatchers.IO because the database object persists across tests and Room
        // won't clear it on the main thread.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun aKeywordMovesFromTheBlockListToTheWhiteList() = runBlocking {
        // "Casino Games" is stored as "casinogames", as the joined string below shows.
        SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value, "Casino Games")
        SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value, "poker")
        SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value, "Casino Games")
        // Words are joined with a bare comma and no spaces.
        assertEquals("casinogames,poker", SelectedKeywordListValues.getPornBlockWords())

        // The same keyword now goes on the white list; the assertions below show it has left the
        // block list.
        SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value, "Casino Games")

        assertEquals("poker", SelectedKeywordListValues.getPornBlockWords())
        assertEquals("casinogames", SelectedKeywordListValues.getPornWhiteListWords())
        // The settings-page list keeps its own copy.
        assertEquals("casinogames", SelectedKeywordListValues.getSettingKeywordsListWords())
    }
}
