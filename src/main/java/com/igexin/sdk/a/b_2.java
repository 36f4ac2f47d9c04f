/*
 * Keeps a marker file named init.pid in the app's files directory: a() creates it only when b()
 * reports it missing. With a null context the path stays null, so a() does nothing and b() returns
 * false.
 */
package com.igexin.sdk.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class b_2
{
  private String a;

  public b_2(Context context)
  {
    if (context == null)
      return;
    // makes sure the files directory exists
    context.getFilesDir();
    // The path is built from the package name rather than taken from getFilesDir(), whose result
    // is discarded.
    this.a = "/data/data/" + context.getPackageName() + "/files/init.pid";
  }

  public void a()
  {
    if ((!b()) && (this.a != null))
    {
      try
      {
        new File(this.a).createNewFile();
      }
      catch (IOException exception)
      {
      }
    }
  }

  public boolean b()
  {
    String path = this.a;
    boolean exists = false;
    if (path != null)
      exists = new File(this.a).exists();
    return exists;
  }
}
