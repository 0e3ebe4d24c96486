package app.sso.crypto;

/** Whether one of the app's screens is in the foreground; SsoManager checks the logon with the server then, else it refreshes the local session. */
public class ActivityGround
{
  public static boolean isActivityVisible;
}
