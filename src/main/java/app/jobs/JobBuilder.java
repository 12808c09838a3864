package app.jobs;

import b8.a_2;

final class JobBuilder {
    private JobBuilder() {
    }

    /** Builds a job with the default config. */
    static Job build(a_2 alarmIntent) {
        return build(new JobConfig(), alarmIntent);
    }

    static Job build(JobConfig config, a_2 alarmIntent) {
        return new Job(config, alarmIntent);
    }
}
