/*
 * Creates CompaniesFollowingViewModel, links its loading state to the progress bar through the
 * base activity, and asks it for followed users each time the screen becomes visible.
 */
package com.soltelio.spiiky.Activities

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.soltelio.spiiky.databinding.ActivityCompaniesFollowingBinding

class CompaniesFollowingActivity : BaseBindingActivity<ActivityCompaniesFollowingBinding>() {

    override fun inflateBinding(): ActivityCompaniesFollowingBinding {
        return ActivityCompaniesFollowingBinding.inflate(layoutInflater)
    }

    lateinit var viewModel: CompaniesFollowingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(CompaniesFollowingViewModel::class.java)
        attachObservers()


    }

    private fun attachObservers() {
        bindLoadingToProgressBar(viewModel)
        viewModel.followingUsersResult
    }

    override fun onStart() {
        super.onStart()

        // onStart runs on every return to the foreground, so the fetch repeats each time rather
        // than once per creation. It is called with page 0 and size 0.
        viewModel.fetchFollowingUsers(0, 0)
    }


}
