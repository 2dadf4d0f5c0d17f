package com.renbera.modules.factsfamily

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.LogUtils
import com.renbera.general.api.Status
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Schools and students of the FACTS family account, and which of each is selected. Requests run
 * on the IO dispatcher; every LiveData is set on the main thread.
 */
open class StudentViewModel(
    private val apiService: FactsApiService,
    private val appSetupManager: AppSetupManager,
    chatManager: ChatManager
) : ViewModel() {

    /**
     * Runs on the main dispatcher so LiveData can be set through value. onCleared cancels it.
     */
    protected val scope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Keyed by school code, in the order the response lists the schools.
     */
    val schools = MutableLiveData<Map<String, School>>()

    /**
     * The selected school's students.
     */
    val students = MutableLiveData<List<Student>>()
    val selectedSchool = MutableLiveData<School>()
    val selectedStudent = MutableLiveData<Student>()
    val darkAccentColor = MutableLiveData<String?>()

    /**
     * Holds every student of every school; students holds only the selected school's share.
     */
    private var allStudents: List<Student> = emptyList()

    /**
     * A failed fetch is logged and gives an empty schools map.
     */
    fun fetchStudentInfo() {
        val districtCode = appSetupManager.getDistrictCode()

        scope.launch {
            val result = withContext(Dispatchers.IO) {
                apiService.getStudentsAndSchools(districtCode)
            }

            // A null result or a non-success status is logged but still falls through, which gives
            // empty data below.
            if (result?.status != Status.SUCCESS) {
                LogUtils.logToInsightOps("Students and schools fetch failed: ${result?.message}", TAG)
            }

            allStudents = result?.data?.students ?: emptyList()
            val schoolsByCode = LinkedHashMap<String, School>()
            // Schools without a code share one key. A repeated code keeps its first position but
            // holds the last school.
            result?.data?.schools?.forEach { schoolsByCode[it.schoolCode ?: ""] = it }
            schools.value = schoolsByCode

            // Selects the first school in response order. With no schools, nothing is selected.
            schoolsByCode.values.firstOrNull()?.let { selectSchoolBySchoolCode(it.schoolCode) }
        }
    }

    /**
     * Selecting the school already selected changes nothing, so a spinner's initial selection
     * doesn't fetch again.
     */
    fun selectSchoolBySchoolCode(schoolCode: String?) {
        // An unknown code, or no schools loaded yet, leaves the selection as it is.
        val school = schools.value?.get(schoolCode ?: "") ?: return
        if (school === selectedSchool.value) return

        selectedSchool.value = school
        // Matches on schoolCode, so a school with a null code gets the students whose code is also
        // null.
        students.value = allStudents.filter { it.schoolCode == school.schoolCode }
    }

    fun selectStudent(student: Student) {
        selectedStudent.value = student
    }

    override fun onCleared() {
        // Cancels unfinished fetches so they don't set LiveData after the model is gone.
        scope.cancel()
        super.onCleared()
    }

    companion object {
        val TAG: String = StudentViewModel::class.simpleName!!
    }
}
