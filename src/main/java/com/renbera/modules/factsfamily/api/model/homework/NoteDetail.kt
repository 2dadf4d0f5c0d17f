/*
 * Gson model of one note and its date, held as a Joda DateTime; either may be null.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

class NoteDetail {
    @SerializedName("noteDate")
    var noteDate: DateTime? = null

    @SerializedName("note")
    var note: String? = null
}
