/*
 * Feeds a carousel RecyclerView from a CashbackGroup. When the group is empty, it loads all
 * carousel items in one request and keeps them in the group list. There is no paging: fetchData is
 * called only from the constructor. Binding fills the title, description, background image,
 * cashback label and value. It also opens the merchant detail screen on click when the merchant id
 * parses as an integer.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.CarouselItem
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashbackCarouselAdapter(
    context: Context,
    private val group: CashbackGroup,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<CarouselItemVH>() {

    private val weakRecycler = WeakReference(recyclerView)
    private var count = group.list.size
    private val colorActive = ContextCompat.getColor(context, R.color.colorPrimary)
    private val colorInactive = ContextCompat.getColor(context, R.color.colorPrimaryLight)

    private var isFetching = false

    init {
        // Only an empty group triggers a request; a group that already has items is reused as it
        // is.
        if (count <= 0) {
            fetchData(context)
        }
    }

    private fun fetchData(context: Context) {
       // Blocks a second request while one is in flight; a failure only clears the flag and
       // nothing here retries.
       if (isFetching)
           return

        isFetching = true
        BSAPI.of(context)
            .getCarouselItems()
            .enqueue(object : Callback<List<CarouselItem>> {
                override fun onFailure(call: Call<List<CarouselItem>>, t: Throwable) {
                    isFetching = false
                }

                override fun onResponse(call: Call<List<CarouselItem>>, response: Response<List<CarouselItem>>) {
                    @Suppress("unchecked_cast")
                    val body = response.body() as List<CarouselItem>?
                    if (body != null) {
                        appendItems(body)
                    }
                    isFetching = false
                }
            })
    }

    private fun appendItems(list: List<CarouselItem>) {
        // The start position is taken before adding, as in CashbackAdapter, so the inserted range
        // begins at the old size.
        val positionStart = group.list.size
        list.forEach(group.list::add)
        count = group.list.size
        notifyItemRangeInserted(positionStart, list.size)
    }

    override fun getItemCount() = count

    private fun getItem(i: Int) =
        if (i in 0 until count) group.list[i] else null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int) =
        CarouselItemVH(parent)

    override fun onBindViewHolder(vh: CarouselItemVH, i: Int) {
        // Positions out of range and entries that are not CarouselItem are left unbound.
        val item = getItem(i) ?: return
        if (item is CarouselItem) {
            bindCarouselItem(vh, item)
        }
    }

    private fun bindCarouselItem(vh: CarouselItemVH, item: CarouselItem) {
        val context = vh.itemView.context
        vh.title.text = item.name
        vh.subtitle.text = item.description

        // A blank URL clears the image, so a recycled holder doesn't show the previous card's
        // picture.
        if (!item.background_image_url.isBlank())
            Picasso.get()
            .load(Uri.parse(item.background_image_url))
            .into(vh.image)
        else
            vh.image.setImageDrawable(null)

        // Chooses the label text from the item's `super` flag.
        vh.cashbackType.text =
            context.getString(if (item.`super`) R.string.super_cashback else R.string.cashback)
        // Value and symbol are joined without a space, so 5 and "%" show as "5%".
        vh.cashback.text = "${item.new_cashback_value}${item.currency_symbol}"

        // A merchant_id that doesn't parse as an integer gets no click listener from this bind.
        val merchantId = item.merchant_id.toIntOrNull()
        if (merchantId != null) {
            vh.itemView.setOnClickListener {
                // Uses the item view's context to start the detail screen for the parsed merchant
                // id.
                context.startActivity(CashbackDetailActivity.intent(context, merchantId))
            }
        }
    }
}
