package app.sso.agent.android.lib.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads the SSO client config that ships in the assets, for the mode (none, Development, Verification or Operations). */
public abstract class ConfigLoader
{
  public abstract Context getContext();

  /** The config's text as stored (encrypted), or null when there is none. */
  public String load(String mode) {
    String path = "nssoconfig.dat";
    if ("Development".equalsIgnoreCase(mode)) path = "Development/nssoconfigDEV.dat";
    else if ("Verification".equalsIgnoreCase(mode)) path = "Verification/nssoconfigVER.dat";
    else if ("Operations".equalsIgnoreCase(mode)) path = "Operations/nssoconfigOP.dat";
    try (InputStream in = getContext().getAssets().open(path)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      String text = out.toString("UTF-8").trim();
      return text.isEmpty() ? null : text;
    } catch (Exception e) {
      return null;
    }
  }
}
