package app.jobs;

/**
 * Base of the job factories.
 */
public class JobFactoryBase {
    JobFactoryBase() {
    }
}
