/*
 * Fills a RecyclerView with exactly one card showing a company's contact details, address and
 * weekly opening hours, with buttons that pass email, phone, website and directions to other
 * activities. onCreateViewHolder inflates the card, and the ViewHolder looks up every view and
 * scales the ten icons to a fourteenth of the screen width. onBindViewHolder hides each section
 * whose data is null, wires click listeners to the four intent helpers, and calls setTimes to fill
 * the seven day rows. After the first layout with a non-zero height, the card's height goes to the
 * fragment through setRViewPadding, and the shared measured flag stops later binds from adding
 * another listener.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Activities.Act_webview;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;
import com.soltelio.spiiky.Fragments_Company.Frag_user_company_infos;
import com.soltelio.spiiky.R;

/**
 * getItemCount is fixed at 1, so the position passed to onBindViewHolder is always 0 and is never
 * read; all content comes from the company field.
 */
public class Item_company_infos_adapter extends RecyclerView.Adapter<Item_company_infos_adapter.ViewHolder>{
    /**
     * Receives the card's height through setRViewPadding once a layout pass gives a non-zero
     * height.
     */
    private Frag_user_company_infos frag_infos;
    /**
     * Used both to read the screen width for icon sizes and to start the email chooser, dialer,
     * web view and map activities.
     */
    private Activity activity;

    /**
     * May be null. onBindViewHolder and setTimes test it before any dereference, and the click
     * helpers that read it are only wired when it was non-null at bind time.
     */
    private Company company;
    /**
     * Shared across binds and set on the first layout callback, so a rebind never attaches a
     * second height listener, even while the first one is still waiting for a non-zero height.
     */
    private boolean measured = false;

    public Item_company_infos_adapter(Frag_user_company_infos frag_infos, Activity activity, Company company) {
        this.frag_infos = frag_infos;
        this.activity = activity;
        this.company = company;
    }

    /**
     * Looks up every view of item_company_infos once per inflation, so binding reads only cached
     * fields; the constructor also fixes the icon sizes.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        protected View v;

        /**
         * Two icons per row, suffixed 1 and 2; all ten get the same square size at the end of the
         * constructor.
         */
        protected ImageView img_email1, img_email2, img_phone1, img_phone2, img_website1, img_website2, img_address1, img_address2,
                img_times1, img_times2;

        protected TextView txt_email, txt_phone, txt_website, txt_address;
        protected Button btn_email, btn_call, btn_website, btn_indications;
        protected LinearLayout layout_email, layout_call, layout_website, layout_indications, layout_times;
        protected View line_times;

        /**
         * Two slots per day. setTimes puts the first time range in slot 1 and the second in slot
         * 2, and uses slot 2 alone for the is_open or closed label.
         */
        protected TextView txt_time_mon_1, txt_time_mon_2, txt_time_tue_1, txt_time_tue_2, txt_time_wed_1, txt_time_wed_2,
                txt_time_thu_1, txt_time_thu_2, txt_time_fri_1, txt_time_fri_2, txt_time_sat_1, txt_time_sat_2,
                txt_time_sun_1, txt_time_sun_2;

        /**
         * The activity is used only to read the screen width and is not stored in the holder.
         */
        public ViewHolder(View v, Activity activity) {
            super(v);
            this.v = v;

            img_email1 = v.findViewById(R.id.img_email1);
            img_email2 = v.findViewById(R.id.img_email2);
            img_phone1 = v.findViewById(R.id.img_phone1);
            img_phone2 = v.findViewById(R.id.img_phone2);
            img_website1 = v.findViewById(R.id.img_website1);
            img_website2 = v.findViewById(R.id.img_website2);
            img_address1 = v.findViewById(R.id.img_address1);
            img_address2 = v.findViewById(R.id.img_address2);
            img_times1 = v.findViewById(R.id.img_times1);
            img_times2 = v.findViewById(R.id.img_times2);

            txt_email = v.findViewById(R.id.txt_email);
            txt_phone = v.findViewById(R.id.txt_phone);
            txt_website = v.findViewById(R.id.txt_website);
            txt_address = v.findViewById(R.id.txt_address);

            btn_email = v.findViewById(R.id.btn_email);
            btn_call = v.findViewById(R.id.btn_call);
            btn_website = v.findViewById(R.id.btn_website);
            btn_indications = v.findViewById(R.id.btn_indications);

            layout_email = v.findViewById(R.id.layout_email);
            layout_call = v.findViewById(R.id.layout_call);
            layout_website = v.findViewById(R.id.layout_website);
            layout_indications = v.findViewById(R.id.layout_indications);
            layout_times = v.findViewById(R.id.layout_times);

            line_times = v.findViewById(R.id.line_times);

            txt_time_mon_1 = v.findViewById(R.id.txt_time_mon_1);
            txt_time_mon_2 = v.findViewById(R.id.txt_time_mon_2);
            txt_time_tue_1 = v.findViewById(R.id.txt_time_tue_1);
            txt_time_tue_2 = v.findViewById(R.id.txt_time_tue_2);
            txt_time_wed_1 = v.findViewById(R.id.txt_time_wed_1);
            txt_time_wed_2 = v.findViewById(R.id.txt_time_wed_2);
            txt_time_thu_1 = v.findViewById(R.id.txt_time_thu_1);
            txt_time_thu_2 = v.findViewById(R.id.txt_time_thu_2);
            txt_time_fri_1 = v.findViewById(R.id.txt_time_fri_1);
            txt_time_fri_2 = v.findViewById(R.id.txt_time_fri_2);
            txt_time_sat_1 = v.findViewById(R.id.txt_time_sat_1);
            txt_time_sat_2 = v.findViewById(R.id.txt_time_sat_2);
            txt_time_sun_1 = v.findViewById(R.id.txt_time_sun_1);
            txt_time_sun_2 = v.findViewById(R.id.txt_time_sun_2);

            // The cast applies to the width before the integer division. For example, a
            // 1080-pixel-wide screen gives 1080 / 14 = 77 pixels per side, with the remainder
            // dropped.
            int imgSize = (int) C_F.getScreenWidth(activity)/14;

            // The inflated layout params are changed in place. The holder is built before the
            // view's first measure, so the new size applies when the card is first laid out.
            img_address1.getLayoutParams().width = imgSize;
            img_address1.getLayoutParams().height = imgSize;
            img_address2.getLayoutParams().width = imgSize;
            img_address2.getLayoutParams().height = imgSize;

            img_email1.getLayoutParams().width = imgSize;
            img_email1.getLayoutParams().height = imgSize;
            img_email2.getLayoutParams().width = imgSize;
            img_email2.getLayoutParams().height = imgSize;

            img_phone1.getLayoutParams().width = imgSize;
            img_phone1.getLayoutParams().height = imgSize;
            img_phone2.getLayoutParams().width = imgSize;
            img_phone2.getLayoutParams().height = imgSize;

            img_website1.getLayoutParams().width = imgSize;
            img_website1.getLayoutParams().height = imgSize;
            img_website2.getLayoutParams().width = imgSize;
            img_website2.getLayoutParams().height = imgSize;

            img_times1.getLayoutParams().width = imgSize;
            img_times1.getLayoutParams().height = imgSize;
            img_times2.getLayoutParams().width = imgSize;
            img_times2.getLayoutParams().height = imgSize;
        }
    }


    /**
     * Binds the sections in a fixed order: contacts, then location, then opening days, then the
     * one-time height hand-off to the fragment.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position){

        // A null company or null contacts hides all three contact rows together in the else
        // branch. Otherwise each row is shown or hidden by its own field, so an email with no
        // phone still shows just the email row.
        if (company != null && company.getContacts() != null){
            if (company.getContacts().getEmail() != null){
                holder.layout_email.setVisibility(View.VISIBLE);
                holder.txt_email.setText(company.getContacts().getEmail());

                // The listener reads the email from company again when tapped, rather than keeping
                // the value bound here.
                holder.btn_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEmail(activity, company.getContacts().getEmail());
                    }
                });
            } else holder.layout_email.setVisibility(View.GONE);

            // Same pattern as email: the row shows only for a non-null phone, and the button opens
            // the dialer with that number.
            if (company.getContacts().getPhone() != null){
                holder.layout_call.setVisibility(View.VISIBLE);
                holder.txt_phone.setText(company.getContacts().getPhone());

                holder.btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callPhone(activity, company.getContacts().getPhone());
                    }
                });
            } else holder.layout_call.setVisibility(View.GONE);

            // The website row opens the in-app web view, not an external browser.
            if (company.getContacts().getWebsite() != null){
                holder.layout_website.setVisibility(View.VISIBLE);
                holder.txt_website.setText(company.getContacts().getWebsite());

                holder.btn_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        visitWebsite(activity, company.getContacts().getWebsite());
                    }
                });
            } else holder.layout_website.setVisibility(View.GONE);
        } else {
            holder.layout_email.setVisibility(View.GONE);
            holder.layout_call.setVisibility(View.GONE);
            holder.layout_website.setVisibility(View.GONE);
        }

        // With a location, the button asks for directions to its latitude and longitude, and
        // C_F_Spiiky builds the address text. Without one, the whole indications section is
        // hidden.
        if (company != null && company.getLocation() != null){
            holder.btn_indications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigate(activity, company.getLocation().getLat(), company.getLocation().getLng());
                }
            });

            holder.txt_address.setText(C_F_Spiiky.getCompanySingleLocationString(company.getLocation()));

        } else {
            holder.layout_indications.setVisibility(View.GONE);
        }

        // A null company also takes the else branch. setTimes then counts zero opening days, its
        // loop never runs, and the day views keep their inflated state.
        if (company != null && company.getOpening_days() == null){
            holder.layout_times.setVisibility(View.GONE);
            holder.line_times.setVisibility(View.GONE);
        } else {
            holder.layout_times.setVisibility(View.VISIBLE);
            holder.line_times.setVisibility(View.VISIBLE);
            setTimes(holder);
        }

        // Hand the item's height to the fragment once it has been laid out
        if (!measured) {
            // Registered on the card's root view. The callback runs after each layout of that
            // view, so the height it reads has already been measured.
            holder.v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {

                    // Set before the height check. Even a zero-height first layout stops future
                    // binds from adding listeners, while this listener stays attached until a
                    // non-zero height arrives.
                    measured = true;

                    int viewHeight = holder.v.getHeight();

                    // A zero height is skipped, so the fragment never gets a padding of 0. For
                    // example, a first callback with height 0 does nothing; a later one with 640
                    // passes 640 and unregisters the listener, so later relayouts do not send the
                    // height again.
                    if (viewHeight != 0) {
                        frag_infos.setRViewPadding(viewHeight);
                        holder.v.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // Inflated against the parent with attachToRoot false, so the root gets RecyclerView
        // layout params but is not added yet; RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_company_infos,viewGroup,false);

        return new ViewHolder(v, activity);
    }

    @Override
    public int getItemCount(){
        // Always one card, whatever the company contains and even when it is null.
        return 1;
    }

    /**
     * Builds an ACTION_SEND intent with the address in EXTRA_EMAIL, which takes a String array,
     * and wraps it in a chooser titled with the write_email string.
     */
    public void sendEmail(Activity activity, String email){
        try {
            String[] tos = { email };
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.write_email)));
        } catch (ActivityNotFoundException e){
            Toast.makeText(activity, activity.getString(R.string.no_app_to_handle_content), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     * Uri.fromParts puts the number as the body of a tel URI.
     */
    public void callPhone(Activity activity, String phone){

        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.fromParts("tel", phone, null)));
        } catch (ActivityNotFoundException e){
            Toast.makeText(activity, activity.getString(R.string.no_app_to_handle_content), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the app's own Act_webview with the company name as the title extra and the address as
     * the url extra. The activity parameter shadows the field; every call shown passes that same
     * field.
     */
    public void visitWebsite(Activity activity, String website){
        try {
            Intent i = new Intent(activity, Act_webview.class);
            // Reads the company field directly. This helper is only wired from onBindViewHolder
            // when company is non-null.
            i.putExtra("title", company.getName());
            i.putExtra("url", website);

            activity.startActivity(i);
        } catch (ActivityNotFoundException e){
            Toast.makeText(activity, activity.getString(R.string.no_app_to_handle_content), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a maps URL whose daddr parameter is "lat,lng". For example, lat 48.8566 and lng
     * 2.3522 give ...maps?daddr=48.8566,2.3522, and the system picks an app to view it.
     */
    public void navigate(Activity activity, double lat, double lng){
        try{
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + Double.toString(lat) + "," + Double.toString(lng)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e){
            Toast.makeText(activity, activity.getString(R.string.no_app_to_handle_content), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the seven day rows from the company's opening days. Each entry's day_of_the_week picks
     * the row, 0 for Sunday through 6 for Saturday.
     */
    public void setTimes(final ViewHolder holder){
        // Record which weekdays have appeared in the list so far; they decide which rows get the
        // closed label.
        boolean mon = false;
        boolean tue = false;
        boolean wed = false;
        boolean thu = false;
        boolean fri = false;
        boolean sat = false;
        boolean sun = false;

        // Stays 0 when company or its opening days are null, so the loop is skipped and no row is
        // touched.
        int days_count = 0;
        if (company != null && company.getOpening_days() != null){
            days_count = company.getOpening_days().size();
        }

        for (int i=0; i<days_count; i++){
            OpeningDay day = company.getOpening_days().get(i);

            // s1 holds the first range and s2 the second. Each is "open - close" when both ends
            // exist, only the one end when just one exists, and empty when neither does. For
            // example, open_1 09:00 and close_1 12:00 give "09:00 - 12:00", while close_1 12:00
            // alone gives "12:00".
            StringBuilder s1 = new StringBuilder();
            StringBuilder s2 = new StringBuilder();

            if (day.getOpen_1() != null){
                s1.append(day.getOpen_1());
                if (day.getClose_1() != null) s1.append(" - " + day.getClose_1());
            } else if (day.getClose_1() != null) s1.append(day.getClose_1());

            if (day.getOpen_2() != null){
                s2.append(day.getOpen_2());
                if (day.getClose_2() != null) s2.append(" - " + day.getClose_2());
            } else if (day.getClose_2() != null) s2.append(day.getClose_2());


            // Each case marks its day as seen, shows a slot only when its string is non-empty and
            // hides it otherwise. If a day appears twice, the later entry rewrites both slots, so
            // the last one in the list wins.
            switch (day.getDay_of_the_week()){
                case 0:
                    sun = true;
                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_sun_1.setText(s1);
                        holder.txt_time_sun_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_sun_1.setVisibility(View.GONE);
                    }
                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_sun_2.setText(s2);
                        holder.txt_time_sun_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_sun_2.setVisibility(View.GONE);
                    }

                    // Checked after both slots so it takes precedence: slot 1 is hidden and slot 2
                    // shows is_open, whatever the strings held.
                    if (day.hasNoTimes()){
                        holder.txt_time_sun_1.setVisibility(View.GONE);
                        holder.txt_time_sun_2.setText(R.string.is_open);
                        holder.txt_time_sun_2.setVisibility(View.VISIBLE);
                    }

                    break;

                case 1:
                    mon = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_mon_1.setText(s1);
                        holder.txt_time_mon_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_mon_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_mon_2.setText(s2);
                        holder.txt_time_mon_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_mon_2.setVisibility(View.GONE);
                    }

                    // Same override as Sunday: a Monday with no times is shown as is_open in slot
                    // 2.
                    if (day.hasNoTimes()){
                        holder.txt_time_mon_1.setVisibility(View.GONE);
                        holder.txt_time_mon_2.setText(R.string.is_open);
                        holder.txt_time_mon_2.setVisibility(View.VISIBLE);
                    }

                    break;

                case 2:
                    tue = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_tue_1.setText(s1);
                        holder.txt_time_tue_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_tue_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_tue_2.setText(s2);
                        holder.txt_time_tue_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_tue_2.setVisibility(View.GONE);
                    }

                    if (day.hasNoTimes()){
                        holder.txt_time_tue_1.setVisibility(View.GONE);
                        holder.txt_time_tue_2.setText(R.string.is_open);
                        holder.txt_time_tue_2.setVisibility(View.VISIBLE);
                    }

                    break;

                case 3:
                    wed = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_wed_1.setText(s1);
                        holder.txt_time_wed_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_wed_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_wed_2.setText(s2);
                        holder.txt_time_wed_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_wed_2.setVisibility(View.GONE);
                    }

                    if (day.hasNoTimes()){
                        holder.txt_time_wed_1.setVisibility(View.GONE);
                        holder.txt_time_wed_2.setText(R.string.is_open);
                        holder.txt_time_wed_2.setVisibility(View.VISIBLE);
                    }

                    break;

                case 4:
                    thu = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_thu_1.setText(s1);
                        holder.txt_time_thu_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_thu_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_thu_2.setText(s2);
                        holder.txt_time_thu_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_thu_2.setVisibility(View.GONE);
                    }

                    if (day.hasNoTimes()){
                        holder.txt_time_thu_1.setVisibility(View.GONE);
                        holder.txt_time_thu_2.setText(R.string.is_open);
                        holder.txt_time_thu_2.setVisibility(View.VISIBLE);
                    }

                    break;

                case 5:
                    fri = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_fri_1.setText(s1);
                        holder.txt_time_fri_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_fri_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_fri_2.setText(s2);
                        holder.txt_time_fri_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_fri_2.setVisibility(View.GONE);
                    }

                    if (day.hasNoTimes()){
                        holder.txt_time_fri_1.setVisibility(View.GONE);
                        holder.txt_time_fri_2.setText(R.string.is_open);
                        holder.txt_time_fri_2.setVisibility(View.VISIBLE);
                    }

                    break;
                case 6:
                    sat = true;

                    if (!s1.toString().isEmpty()) {
                        holder.txt_time_sat_1.setText(s1);
                        holder.txt_time_sat_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_sat_1.setVisibility(View.GONE);
                    }

                    if (!s2.toString().isEmpty()) {
                        holder.txt_time_sat_2.setText(s2);
                        holder.txt_time_sat_2.setVisibility(View.VISIBLE);
                    } else {
                        holder.txt_time_sat_2.setVisibility(View.GONE);
                    }

                    if (day.hasNoTimes()){
                        holder.txt_time_sat_1.setVisibility(View.GONE);
                        holder.txt_time_sat_2.setText(R.string.is_open);
                        holder.txt_time_sat_2.setVisibility(View.VISIBLE);
                    }

                    break;
                // Values outside 0 to 6 mark no day, so such an entry changes no row, but the
                // closed sweep below still runs for it.
                default:
                    break;
            }

            // Runs inside the loop, after every entry: any day not yet seen gets slot 1 hidden and
            // the closed label in slot 2. A day reached later in the list overwrites that label in
            // its own case, so when the loop ends only days missing from the list keep closed. For
            // example, with entries Monday then Tuesday, the first pass marks Tuesday closed and
            // the second replaces it with Tuesday's hours.
            if (!mon){
                holder.txt_time_mon_1.setVisibility(View.GONE);
                holder.txt_time_mon_2.setText(R.string.closed);
            }
            if (!tue){
                holder.txt_time_tue_1.setVisibility(View.GONE);
                holder.txt_time_tue_2.setText(R.string.closed);
            }
            if (!wed){
                holder.txt_time_wed_1.setVisibility(View.GONE);
                holder.txt_time_wed_2.setText(R.string.closed);
            }
            if (!thu){
                holder.txt_time_thu_1.setVisibility(View.GONE);
                holder.txt_time_thu_2.setText(R.string.closed);
            }
            if (!fri){
                holder.txt_time_fri_1.setVisibility(View.GONE);
                holder.txt_time_fri_2.setText(R.string.closed);
            }
            if (!sat){
                holder.txt_time_sat_1.setVisibility(View.GONE);
                holder.txt_time_sat_2.setText(R.string.closed);
            }
            // Sunday is swept last but follows the same rule; Sunday entries use case 0, so list
            // order alone decides when its flag is set.
            if (!sun){
                holder.txt_time_sun_1.setVisibility(View.GONE);
                holder.txt_time_sun_2.setText(R.string.closed);
            }
        }
    }
}
