/*
 * Company variant of the second registration step: it sends Task_registerCompany and closes the
 * company step 1.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;

import com.soltelio.spiiky.Data_Register.Register_data_company;
import com.soltelio.spiiky.Tasks_Auth.Task_registerCompany;

/**
 * Second registration step for a company: sends step 1's Register_data_company with Task_registerCompany.
 */
public class Act_register_company_2 extends Act_register_2 {

    @Override
    protected void register(String email, String password, String affiliationCode,
                            boolean denyDataThird, boolean denyNewsletter) {
        // The "register_data" extra must hold a Register_data_company, or this cast throws.
        Register_data_company data = (Register_data_company) getIntent().getSerializableExtra("register_data");
        new Task_registerCompany(getApplicationContext(), data, email, password, affiliationCode,
                denyDataThird, denyNewsletter).execute();
    }

    @Override
    protected Activity stepOne() {
        // Can be null; the base class checks for that before finishing it.
        return Act_register_company_1.activity;
    }
}
