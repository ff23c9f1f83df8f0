/*
 * Holds a fragment's view binding and links the fragment to its host activity's loader and error
 * handling. onCreateView inflates and stores the binding, onViewCreated then calls
 * attachObservers, and onDestroy drops it, so binding is non-null only between those calls. Loader
 * and error calls go through baseActivity. When the host is not a BaseActivity, they do nothing or
 * report no error.
 */
package com.soltelio.spiiky.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.soltelio.spiiky.Activities.BaseActivity
import com.soltelio.spiiky.Activities.BaseBindingActivity
import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.viewmodels.BaseViewModel

abstract class BaseFragment<TBinding : ViewBinding> : Fragment() {

    var binding : TBinding? = null

    protected val baseActivity : BaseActivity?
        get() = this.activity as? BaseActivity

    protected val baseBindingActivity : BaseBindingActivity<*>?
        get() = this.activity as? BaseBindingActivity<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = this.inflateBinding(inflater)
        this.binding = binding
        return this.binding?.root
    }

    /**
     * Subclasses that override this must call super, because attachObservers runs here once the
     * view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObservers()
    }

    protected abstract fun inflateBinding(inflater: LayoutInflater) : TBinding

    protected open fun attachObservers() {}

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Turns the host's loader off so it is not left showing after this fragment stops.
        this.baseActivity?.updateLoader(false)
    }

    protected fun bindLoadingToProgressBar(viewModel : BaseViewModel) {
        this.bindLoadingToProgressBar(viewModel.isLoading)
    }

    protected fun bindLoadingToProgressBar(isLoadingLiveData : MutableLiveData<Boolean>) {
        // The LiveData is handed to the host activity, so nothing is bound when the host is not a
        // BaseActivity.
        this.baseActivity?.bindLoadingToProgressBar(isLoadingLiveData)
    }

    /**
     * Both views are looked up by id inside the root, and a layout without either id is skipped
     * silently.
     */
    fun showEmpty() {
        binding?.root?.findViewById<ViewGroup>(R.id.resultsScrollView)?.visibility = View.VISIBLE
        binding?.root?.findViewById<TextView>(R.id.emptyText)?.visibility = View.VISIBLE
    }

    fun hideEmpty() {
        binding?.root?.findViewById<ViewGroup>(R.id.resultsScrollView)?.visibility = View.GONE
        binding?.root?.findViewById<TextView>(R.id.emptyText)?.visibility = View.GONE
    }

    fun handleError(response : BaseResponse?) : Boolean {
        // Returns false when the host is not a BaseActivity, so callers go on as if the response
        // held no error.
        return this.baseActivity?.handleError(response) ?: false
    }

    /**
     * Covers answers of any other type. Kotlin picks the BaseResponse? overload whenever the
     * argument's static type allows it.
     */
    fun handleError(response : Any?) : Boolean {
        return this.baseActivity?.handleError(response) ?: false
    }

    /** Receiver form of handleError, as in `it.handleError()` on an API answer. */
    @JvmName("handleErrorOf")
    protected fun BaseResponse?.handleError() : Boolean = handleError(this)
}
