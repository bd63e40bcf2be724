/*
 * Holds a static flag that a CountDownTimer of 3000 ms sets to true when it finishes.
 * isTimerFinished starts a new timer on each call and returns the flag's value at that moment.
 */
package org.ralvinor.model;

import android.os.CountDownTimer;

import androidx.lifecycle.ViewModel;

public class LauncherViewModel extends ViewModel {

    public static boolean timerFinished;

    public static boolean isTimerFinished() {

        CountDownTimer timer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };
        timer.start();
        return timerFinished;

    }
}
