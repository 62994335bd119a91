/*
 * Runs a task once and prints its name and the wall-clock milliseconds it took, measured with
 * System.currentTimeMillis, to standard output.
 */
package com.velreren.qson;

public class JobTimer {

    public JobTimer() {
    }

    public static void timeJob(String name, Runnable caller) {
        long startTime;
        startTime = System.currentTimeMillis();
        caller.run();
        long time = System.currentTimeMillis() - startTime;
        System.out.println(String.format("%s job cost %sms", name, time));
    }

}
