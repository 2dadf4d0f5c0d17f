/*
 * Gson model of one class; the -1 id and empty name stay when the JSON omits them.
 */
package com.renbera.modules.factsfamily.api.model.homework

import com.google.gson.annotations.SerializedName

class ClassDetail {
	@SerializedName("classId")
	var classId = -1

	@SerializedName("className")
	var className: String = ""

}
