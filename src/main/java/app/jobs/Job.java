package app.jobs;

import b8.a_2;

/**
 * A job: the alarm intent to fire and the config it runs under.
 */
public class Job {
    private final JobConfig config;
    private final a_2 alarmIntent;

    Job(JobConfig config, a_2 alarmIntent) {
        this.config = config;
        this.alarmIntent = alarmIntent;
    }

    public JobConfig getConfig() {
        return config;
    }

    public a_2 getAlarmIntent() {
        return alarmIntent;
    }
}
