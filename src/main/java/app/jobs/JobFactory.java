package app.jobs;

import b8.a_2;

/**
 * Factory class to generate any {@link Job} job
 */
public final class JobFactory extends JobFactoryBase {

    /**
     * Creates a {@link Job}
     *
     * @return {@link Job}
     */
    public static Job create(a_2 alarmIntent) {
        // Delegates unchanged; this factory keeps no state between calls.
        return JobBuilder.build(alarmIntent);
    }

    /**
     * Creates a {@link Job} for the given {@link JobConfig}
     *
     * @return {@link Job}
     */
    public static Job createWithConfig(JobConfig config, a_2 alarmIntent) {
        // Same as create, with config forwarded ahead of alarmIntent.
        return JobBuilder.build(config, alarmIntent);
    }
}
