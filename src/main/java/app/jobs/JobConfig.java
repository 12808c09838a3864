package app.jobs;

/**
 * Settings a {@link Job} is built with; a new instance holds the defaults.
 */
public class JobConfig {
}
