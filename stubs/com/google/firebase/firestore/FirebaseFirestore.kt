// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served here): a small working document
// store on this machine. Documents are JSON objects kept in the app's SharedPreferences under their full path
// (collection/document/collection/document...): set (with merge), get, delete, and get of a whole collection;
// objects go in and come out with Gson, field by field. Results come as real play-services-tasks Tasks, completed at once.
package com.google.firebase.firestore

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import splitties.init.appCtx

class FirebaseFirestore private constructor() {

    fun document(documentPath: String): DocumentReference = DocumentReference(checkPath(documentPath, even = true))

    companion object {
        private val instance = FirebaseFirestore()

        /** Like the real one, it needs the default FirebaseApp to be initialized. */
        @JvmStatic
        fun getInstance(): FirebaseFirestore = FirebaseApp.getInstance().let { instance }

        internal fun checkPath(path: String, even: Boolean): String {
            val segments = path.split('/')
            require(segments.none { it.isEmpty() } && (segments.size % 2 == 0) == even) { "Invalid path: $path" }
            return path
        }
    }
}

class DocumentReference internal constructor(internal val path: String) {
    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(FirebaseFirestore.checkPath("$path/$collectionPath", even = false))

    /** Writes the object's fields; with SetOptions.merge() the fields it does not hold keep their stored values. */
    fun set(data: Any, options: SetOptions): Task<Void> {
        val fields = LocalDocuments.gson.toJsonTree(data).asJsonObject
        LocalDocuments.update(path) { stored -> if (options.merge && stored != null) merge(stored, fields) else fields }
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        LocalDocuments.update(path) { null }
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(LocalDocuments.read(path)))

    private fun merge(into: JsonObject, from: JsonObject): JsonObject {
        for ((key, value) in from.entrySet()) {
            val old = into.get(key)
            into.add(key, if (old is JsonObject && value is JsonObject) merge(old, value) else value)
        }
        return into
    }
}

class CollectionReference internal constructor(internal val path: String) {
    fun document(documentPath: String): DocumentReference =
        DocumentReference(FirebaseFirestore.checkPath("$path/$documentPath", even = true))

    /** Every document directly in this collection, in the order of their ids. */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(
        QuerySnapshot(LocalDocuments.children(path).map { QueryDocumentSnapshot(it) })
    )
}

open class DocumentSnapshot internal constructor(internal val fields: JsonObject?) {
    /** The document as an object of that class, or null if there is no such document. */
    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { LocalDocuments.gson.fromJson(it, valueType) }
}

class QueryDocumentSnapshot internal constructor(fields: JsonObject) : DocumentSnapshot(fields) {
    override fun <T> toObject(valueType: Class<T>): T = LocalDocuments.gson.fromJson(fields!!, valueType)
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

internal object LocalDocuments {
    val gson = Gson()

    // Read from the current application each time: the stand-in keeps no Context of its own.
    private val prefs: SharedPreferences
        get() = appCtx.getSharedPreferences("firebase_firestore_stand_in", Context.MODE_PRIVATE)

    @Synchronized
    fun read(path: String): JsonObject? = prefs.getString(path, null)?.let { JsonParser.parseString(it).asJsonObject }

    @Synchronized
    fun update(path: String, change: (JsonObject?) -> JsonObject?) {
        val fields = change(read(path))
        prefs.edit().apply { if (fields == null) remove(path) else putString(path, fields.toString()) }.commit()
    }

    @Synchronized
    fun children(collectionPath: String): List<JsonObject> = prefs.all.keys
        .filter { it.startsWith("$collectionPath/") && '/' !in it.removePrefix("$collectionPath/") }
        .sorted()
        .map { read(it)!! }
}
