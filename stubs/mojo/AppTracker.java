/*
 * Stand-in for the analytics hook that GameActivity calls: it sends nothing and keeps only the
 * current session (its start time, how often it was resumed, whether it is in the foreground).
 */
package mojo;

public final class AppTracker
{
    static long sessionStart;
    static int resumes;
    static boolean active;

    public static void init(android.app.Activity activity)
    {
        sessionStart = Platform.currentTimeMillis();
        resumes = 0;
        active = false;
    }

    public static void onResume()
    {
        resumes++;
        active = true;
    }

    public static void onPause()
    {
        active = false;
    }

    public static void release()
    {
        sessionStart = 0L;
        active = false;
    }
}
