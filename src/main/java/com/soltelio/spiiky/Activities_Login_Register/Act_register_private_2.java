/*
 * Private-user variant of the second registration step: it sends Task_register and closes the
 * private step 1.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;

import com.soltelio.spiiky.Data_Register.Register_data_private;
import com.soltelio.spiiky.Tasks_Auth.Task_register;

/**
 * Second registration step for a private user: sends step 1's Register_data_private with Task_register.
 */
public class Act_register_private_2 extends Act_register_2 {

    @Override
    protected void register(String email, String password, String affiliationCode,
                            boolean denyDataThird, boolean denyNewsletter) {
        // The "register_data" extra must hold a Register_data_private, or this cast throws.
        Register_data_private data = (Register_data_private) getIntent().getSerializableExtra("register_data");
        new Task_register(getApplicationContext(), data, email, password, affiliationCode,
                denyDataThird, denyNewsletter).execute();
    }

    @Override
    protected Activity stepOne() {
        // Can be null; the base class checks for that before finishing it.
        return Act_register_private_1.activity;
    }
}
