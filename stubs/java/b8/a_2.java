/*
 * Stand-in for b8.a_2, an obfuscated type of an outside library that app.jobs.JobFactory takes as
 * a job's alarm intent. The library is not identified and no registry serves it; nothing is called
 * on it.
 */
package b8;

public class a_2 {
}
