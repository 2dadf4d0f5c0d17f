/*
 * Adds homework loading to StudentViewModel's school and student selection. getHomeworkForStudent
 * fetches on the IO dispatcher and publishes the response to homework with a non-null range list.
 * It then makes the first range current through selectRange, which the date spinner also calls.
 * Each range that selectRange publishes has a non-null homework list.
 */
package com.renbera.modules.factsfamily.homework

import androidx.lifecycle.MutableLiveData
import com.renbera.general.LogUtils
import com.renbera.general.api.Status
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.StudentViewModel
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.HomeworkApiService
import com.renbera.modules.factsfamily.api.model.homework.HomeworkDateRange
import com.renbera.modules.factsfamily.api.model.homework.HomeworkResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeworkViewModel @Inject constructor(
    internal val homeworkApiService: HomeworkApiService,
    apiService: FactsApiService,
    appSetupManager: AppSetupManager,
    chatManager: ChatManager
) : StudentViewModel(apiService, appSetupManager, chatManager) {

    val homework = MutableLiveData<HomeworkResponse>()
    val currentRange = MutableLiveData<HomeworkDateRange>()

    private var homeworkJob: Job? = null

    /**
     * A newer request replaces an unfinished one. A failure is logged and shows no ranges.
     */
    fun getHomeworkForStudent(studentId: String, schoolYearId: Int, termId: Int, schoolCode: String) {
        // Cancelling the earlier job keeps a slower, older response from overwriting the newer
        // one.
        homeworkJob?.cancel()
        homeworkJob = scope.launch {
            val result = withContext(Dispatchers.IO) {
                homeworkApiService.getHomeworkForStudent(studentId, schoolYearId, termId, schoolCode)
            }

            if (result?.status != Status.SUCCESS) {
                LogUtils.logToInsightOps("Homework fetch failed: ${result?.message}", TAG)
            }

            // A failure or missing data still publishes an empty response, so observers always get
            // a value.
            val response = result?.data ?: HomeworkResponse()
            if (response.homeworkDateRange == null) response.homeworkDateRange = emptyList()
            homework.value = response

            // Each fetch resets the selection to the first range, or to an empty range when there
            // are none.
            selectRange(0)
        }
    }

    /**
     * Makes the range at the date spinner's position current; without one, an empty range.
     */
    fun selectRange(position: Int) {
        // A position outside the list, such as 0 on an empty list, gives a new empty range.
        val range = homework.value?.homeworkDateRange?.getOrNull(position) ?: HomeworkDateRange()
        // The same range object again changes nothing. An empty range is a new object each time,
        // so two calls of selectRange(0) on an empty list both publish.
        if (range === currentRange.value) return

        if (range.homework == null) range.homework = emptyList()
        currentRange.value = range
    }
}
