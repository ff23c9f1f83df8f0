/*
 * Holds the followed-users result as LiveData pairing an Int with a BaseDataResponse. The
 * MutableLiveData stays private so only this view model can post values, and observers get the
 * read-only followingUsersResult.
 */
package com.soltelio.spiiky.Activities

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.viewmodels.BaseViewModel

import kotlin.Pair

class CompaniesFollowingViewModel(app: Application): BaseViewModel(app) {

    private val _followingUsersResult = MutableLiveData<Pair<Int, BaseDataResponse<Any>>>()
    public val followingUsersResult: LiveData<Pair<Int, BaseDataResponse<Any>>> = _followingUsersResult

    fun fetchFollowingUsers(page: Int, size: Int) {
    }

}
