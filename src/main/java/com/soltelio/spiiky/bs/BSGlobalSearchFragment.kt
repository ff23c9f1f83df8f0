/*
 * Runs a global search for the string passed in its arguments and shows the result through
 * GlobalSearchAdapter, acting as that adapter's item handler. Each search cancels the calls still
 * pending, so only the newest request can fill the list, and isFetching records whether a request
 * is in flight. Tapping a coupon goes through the login check and the per-user URL lookup before
 * the browser opens. Tapping a merchant opens its detail screen.
 */
package com.soltelio.spiiky.bs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities_Login_Register.Act_login
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.bs.data.GlobalSearchResult
import com.soltelio.spiiky.bs.data.Merchant
import java.util.Stack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BSGlobalSearchFragment : Fragment(), GlobalSearchItemHandler {

    companion object {
        fun newInstance(
                searchString: String?
        ) =
                BSGlobalSearchFragment().apply {
                    arguments = Bundle().apply {
                        // The value is stored with putSerializable but read back with getString in
                        // onCreate, which works because it is a String; a null search string
                        // leaves the field null, so no initial search runs.
                        putSerializable("searchString", searchString)
                    }
                }
    }

    private var searchString: String? = null

    private var isFetching: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds pending search calls; search empties it before pushing, so it holds at most the latest
     * call.
     */
    private val callsStack: Stack<Call<GlobalSearchResult>> = Stack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchString = arguments?.getString("searchString")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bs_global_search, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before any search starts, so the adapter assigned in
        // onResponse can lay out its rows.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())

        searchString?.also {
            newSearch(it)
        }
    }

    fun newSearch(
            searchString: String
    ) {

        // Strings of two characters or fewer are ignored: "ab" triggers nothing, while "abc"
        // starts a request.
        if (searchString.length > 2) {
            search(searchString)
        }
    }

    private fun search(
            searchString: String
    ) {
        // While a request is in flight, it is cancelled so the newer search replaces it. The flag
        // is cleared in both callbacks.
        if (isFetching.value == true) {
            // Cancels the newest pending call; the loop below then cancels every call left in the
            // stack as well.
            callsStack.lastOrNull()?.cancel()
        }

        isFetching.value = true

        val call = BSAPI.of(requireContext()).search(searchString)

        while (!callsStack.empty()) {
            callsStack.pop().cancel()
        }

        callsStack.push(call)

        call.enqueue(object : Callback<GlobalSearchResult>{
            override fun onFailure(call: Call<GlobalSearchResult>, t: Throwable) {
                isFetching.value = false
            }

            override fun onResponse(
                    call: Call<GlobalSearchResult>,
                    response: Response<GlobalSearchResult>
            ) {
                // Responses that arrive after the fragment is detached are dropped before the view
                // is touched.
                if (!isAdded) return

                // A null body, as for an error status, leaves the previous results on screen.
                response.body()?.also { result ->
                    if (view?.findViewById<RecyclerView>(R.id.recycler) != null) {
                        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = GlobalSearchAdapter(
                                result,
                                this@BSGlobalSearchFragment
                        )
                    }
                }

                isFetching.value = false
            }
        })
    }

    // GlobalSearchItemHandler
    override fun open(item: Any) {
        // Only BSCoupon and Merchant items are handled; any other type is ignored.
        if (item is BSCoupon) {
            if (!C_F.hasLoggedIn(requireActivity())) {
                requireActivity().startActivity(Intent(requireActivity(), Act_login::class.java))
                return
            }

            API.of(requireContext()).getUrlForUser(item.affiliate_url) { url, errorCode ->
                if (C_F.isFragmentUnavailable(this)) {
                    return@getUrlForUser
                }

                // Error code 2000 shows the privacy dialog; for any other code, a missing url
                // shows an error alert instead of opening the browser.
                if (errorCode == 2000) {
                    CashbackPrivacyDialogFragment()
                        .show(childFragmentManager)
                } else if (url != null) {
                    startActivity(CashbackBrowserActivity.intent(requireContext(), url))
                } else {
                    C_F.showAlertDialogForError(requireActivity(), "Impossibile raggiungere il negozio")
                }
            }
        } else if (item is Merchant) {
            startActivity(CashbackDetailActivity.intent(requireContext(), item))
        }
    }

}
